/*
 * Static helpers that read and change the device's network state through the Android connectivity,
 * WiFi and telephony services. They return results as NetworkItem objects or as the int codes
 * declared at the top. Several methods assign the shared static wifiManager before using it, but
 * targetWifiCanScan reads it without assigning, so getConnectBySSID depends on an earlier call
 * having set it. Connecting by SSID first looks for the given BSSID in the scan results. It then
 * enables a saved configuration with a matching SSID, or else adds an open-network configuration.
 * Other helpers map mobile subtypes, signal levels and IMSI prefixes to fixed categories, or test
 * internet reach with a ping.
 */
package com.pelmeMex.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.domain.NetworkItem;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtil {

	private static final String TAG = "networkUtil";

	/**
	 * 是否需要无线网络
	 */
	public static int IGNORE = 2;
	/**
	 * 是否链接
	 */
	public static int CONNECTED = 1;
	public static int DISCONNECTED = 0;
	/**
	 * 网络连接类型
	 */
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;
	/**
	 * wifi 信号强度
	 */
	public static int WIFI_SIGNAL_4 = 4;
	public static int WIFI_SIGNAL_3 = 3;
	public static int WIFI_SIGNAL_2 = 2;
	public static int WIFI_SIGNAL_1 = 1;
	public static int WIFI_SIGNAL_0 = 0;

	/**
	 * 运营商
	 */
	public static String NETWORK_PROVIDER_CTCC = "中国电信";
	public static String NETWORK_PROVIDER_CMCC = "中国移动";
	public static String NETWORK_PROVIDER_UNICOM = "中国联通";
	public static String NETWORK_PROVIDER_UNKNOWN = "其他运营商";

	/**
	 * Security codes returned by getSecurity: no key, WEP, PSK, EAP.
	 */
	static final int SECURITY_NONE = 0;
	static final int SECURITY_WEP = 1;
	static final int SECURITY_PSK = 2;
	static final int SECURITY_EAP = 3;

	/**
	 * wifi 管理
	 */
	public static WifiManager wifiManager;

	/**
	 * 判断手机网络是否连接网络
	 * 
	 * @return
	 */
	public static int getConnectivityStatus(Context context) {
		// Only a connected active network counts. WiFi and mobile map to TYPE_WIFI and
		// TYPE_MOBILE; any other network type, or no active network, yields TYPE_NOT_CONNECTED.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			} else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return TYPE_MOBILE;
			}
		}
		return TYPE_NOT_CONNECTED;
	}

	/**
	 * 获取当前wifi信息
	 * 
	 */
	public static NetworkItem getCurrentWifiInfo(Context context) {
		// Assigns the shared static wifiManager as a side effect, and later calls such as
		// targetWifiCanScan read it.
		wifiManager = (WifiManager)context.getSystemService(context.WIFI_SERVICE);
		// The connection info describes the current association; when WiFi is off or not
		// associated, fields such as the BSSID can be null and the IP zero.
		WifiInfo info = wifiManager.getConnectionInfo();
		// 获取本机的物理地址
		String macSelf = info.getMacAddress();
		// 获取网络地址
		String macText = info.getBSSID();
		
		String ipText = intToIp(info.getIpAddress());
		String ssid = info.getSSID();
		// When WiFi is enabled this is simply the live supplicant state; whenever WiFi is not
		// enabled it is forced to DISCONNECTED.
		Enum supplicant ;
		//wifi已开启
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
			//已连接到wifi
			if(info.getSupplicantState() == SupplicantState.COMPLETED ){
				//获取wifi状态
				supplicant = SupplicantState.COMPLETED;
			}else {
				//获取wifi状态
				supplicant = info.getSupplicantState();
			}
		}else {
			//获取wifi状态
			supplicant = SupplicantState.DISCONNECTED;
		}
		NetworkItem networkObj = new NetworkItem();
		networkObj.setMacSelf(macSelf);
		networkObj.setIpAddr(ipText);
		// Link speed is stored as text with its unit, e.g. 72 becomes "72Mbps".
		networkObj.setLinkSpeed(info.getLinkSpeed() + "Mbps");
		networkObj.setMacText(macText);
		networkObj.setRssi(info.getRssi());
		// getSSID wraps a UTF-8 name in double quotes, so every quote character is stripped; e.g.
		// "Home" becomes Home.
		networkObj.setSsid(ssid.replaceAll("\"", ""));
		networkObj.setSupplicant(supplicant);
		// Status follows the live supplicant state alone, not the value chosen above: CONNECTED
		// only for COMPLETED.
		if (info.getSupplicantState() == SupplicantState.COMPLETED) {
			networkObj.setStatus(CONNECTED);
		} else {
			networkObj.setStatus(DISCONNECTED);
		}
		// The connect type is TYPE_WIFI whatever the connection state is.
		networkObj.setConnectType(TYPE_WIFI);
		return networkObj;
		
	}
	
	/**
	 * Key management is checked in priority order: WPA-PSK first, then WPA-EAP or 802.1X, and only
	 * then a non-null first WEP key. A configuration with none of these counts as open.
	 */
	static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

	/**
	 * 根据wifi名称连接wifi
	 */
	public static boolean getConnectBySSID(String mac, String ssid) {
		// Returns false with no change when no scan result has the given BSSID. Otherwise it
		// returns true, because the fallback branch sets status whatever addNetwork and
		// enableNetwork report.
		boolean status = false;
		// targetWifiCanScan reads wifiManager before this method assigns it below, so the field
		// must already have been set by another method here, e.g. getCurrentWifiInfo or
		// isWifiEnabled.
		if(targetWifiCanScan(mac)) {
		
			wifiManager = (WifiManager)HuabaoApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
			// The first saved network with a matching SSID is enabled with disableOthers set to
			// true, after the current network is disabled and disconnected; the loop stops there.
			for (WifiConfiguration config : mWifiConfiguration) {
				// Saved SSIDs are normally stored quoted, so both forms are compared.
				if (config.SSID != null &&(config.SSID.equals(ssid)||config.SSID.equals("\""+ssid+"\"")) ) {
					wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
					wifiManager.disconnect();
					status = wifiManager.enableNetwork(config.networkId, true);
					Logger.d("NetworkUtil1", "开始连接：" + config.SSID + "   " + status);
					break;
				}
			}
			// Reached when no saved configuration matched or enableNetwork returned false; an
			// open-network configuration is then added and enabled instead.
			if (!status) {
				wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
				wifiManager.disconnect();
				WifiConfiguration config = CreateWifiInfo(ssid);
				int wcgID = wifiManager.addNetwork(config);
				wifiManager.enableNetwork(wcgID, true);
				Logger.d("NetworkUtil2", "开始连接：" + config.SSID);
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * Builds a configuration with key management NONE and no key, describing a network that needs
	 * no password.
	 */
	public static WifiConfiguration CreateWifiInfo(String SSID) {
        /*不需要密码的场景*/
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
 
		// Quoting marks the SSID as plain text, e.g. MyNet becomes "MyNet", the quoted form that
		// getConnectBySSID also compares against.
		wifiConfig.SSID = "\""+SSID+"\"";
        return wifiConfig;
    }

	/**
	 * Logs each scan result until a match is found. Returns true on the first result whose BSSID
	 * equals mac, ignoring case; a null or empty list gives false.
	 */
	private static boolean targetWifiCanScan(String mac) {
		List<ScanResult> scanResultList = wifiManager.getScanResults();

		if (scanResultList != null && scanResultList.size() > 0) {

			for (int i = 0; i < scanResultList.size(); i++) {
				ScanResult scanResult = scanResultList.get(i);
				Log.i(TAG,
						new StringBuffer()
								.append("SSID: " + scanResult.SSID)
								.append("\n")
								.append("BSSID: " + scanResult.BSSID)
								.append("\n")
								.append("capabilities: "
										+ scanResult.capabilities)
								.append("\n")
								.append("level: " + scanResult.level)
								.append("\n")
								.append("frequency: " + scanResult.frequency)
								.toString());
				if (scanResult.BSSID.equals(mac) || scanResult.BSSID.equalsIgnoreCase(mac) ) {//找到指定设备
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Disables only the first saved network whose SSID matches in raw or quoted form, then
	 * disconnects and returns. With no match, or no saved list, it does nothing.
	 */
	public static void disconnectMiFibySSID(String ssid) {
		wifiManager = (WifiManager)HuabaoApplication.applicationContext.getSystemService(
				Context.WIFI_SERVICE);
		List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
		if(mWifiConfiguration != null) {
			for (WifiConfiguration config : mWifiConfiguration) {
				if (config.SSID.equals(ssid) || config.SSID.equals("\""+ssid+"\"")) {
					wifiManager.disableNetwork(
							config.networkId);
					wifiManager.disconnect();
					return ;
				}
			}
		}
	}

	/**
	 * 获得当前手机移动网络信息
	 * 
	 */
	public static NetworkItem getCurrentMobileInfo(Context context) {
		// Callers need an active network, since its subtype and state are read directly.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		NetworkItem networkObj = new NetworkItem();
		// The IP is the first non-loopback IPv4 address found by getPhoneIp, which may belong to
		// any interface.
		networkObj.setIpAddr(getPhoneIp());
		networkObj.setConnectType(TYPE_MOBILE);
		networkObj.setSubType(getSubType2String(activeInfo.getSubtype()));
		networkObj.setProvider(getProvidersName(context));
		// CONNECTED only for State.CONNECTED, so a network that is still connecting is reported
		// DISCONNECTED.
		if (activeInfo.getState() == NetworkInfo.State.CONNECTED) {
			networkObj.setStatus(CONNECTED);
		} else {
			networkObj.setStatus(DISCONNECTED);
		}
		return networkObj;
	}

	/**
	 * 获取当前连接网络信息
	 * 
	 * @param context
	 * @return
	 */
	public static NetworkItem getCurrentNetworkItem(Context context) {
		// Both WiFi and mobile connections are described by getCurrentWifiInfo; only the
		// not-connected case returns null.
		int connectType = getConnectivityStatus(context);
		if (connectType == TYPE_WIFI) {
			return getCurrentWifiInfo(context);
		} else if (connectType == TYPE_MOBILE) {
			return getCurrentWifiInfo(context);
		} else {
			return null;
		}
	}

	/**
	 * 是否有可用连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAvilableConnection(Context context) {
		// True exactly when getConnectivityStatus reports WiFi or mobile, since
		// getCurrentNetworkItem returns null only otherwise.
		NetworkItem network = getCurrentNetworkItem(context);
		if (network != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 活的信号类型
	 * 
	 * @param type
	 * @return
	 */
	public static SignalType getSubType2String(int type) {
		// Maps TelephonyManager subtypes to generations: e.g. EDGE gives 2G, HSPAP gives 3G and
		// LTE gives 4G. Any code not listed, including NETWORK_TYPE_UNKNOWN, stays
		// NETWORK_CLASS_UNKNOWN.
		SignalType subTypeName = SignalType.NETWORK_CLASS_UNKNOWN;
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			subTypeName = SignalType.NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			subTypeName = SignalType.NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			subTypeName = SignalType.NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			subTypeName = SignalType.NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			subTypeName = SignalType.NETWORK_CLASS_3_G;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			subTypeName = SignalType.NETWORK_CLASS_2_G;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			subTypeName = SignalType.NETWORK_CLASS_4_G;
			break;
		default:
			break;
		}
		return subTypeName;
	}

	/**
	 * 获取手机ip地址
	 * 
	 * @return
	 */
	private static String getPhoneIp() {
		// Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
		// addresses. An empty string comes back when none exists or the enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return "";
	}

	/**
	 * 获取移动运营商名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getProvidersName(Context context) {
		// Any IMSI without one of the four listed prefixes, or none (no SIM), maps to
		// NETWORK_PROVIDER_UNKNOWN.
		String ProvidersName = NETWORK_PROVIDER_UNKNOWN;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null) {
			return ProvidersName;
		}
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = NETWORK_PROVIDER_CMCC;
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = NETWORK_PROVIDER_UNICOM;
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = NETWORK_PROVIDER_CTCC;
		}
		return ProvidersName;
	}

	/**
	 * Emits the bytes lowest first, the order WifiInfo.getIpAddress uses; e.g. 0x0100A8C0 gives
	 * 192.168.0.1. Shift binds tighter than &, and masking with 0xFF keeps even the top byte of a
	 * negative int in 0..255.
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	/**
	 * 获取wifi信号强度
	 * 
	 * @param level
	 * @return
	 */
	public static int signalLevel(int level) {
		// Buckets RSSI in dBm: 0 to -50 gives 4, -51 to -70 gives 3, -71 to -80 gives 2, and -81
		// to -100 gives 1. Positive values, or anything below -100, give 0. E.g. -65 fails the
		// first test and passes the second, returning 3.
		if (level <= 0 && level >= -50) {
			return WIFI_SIGNAL_4;
		}
		if (level < -50 && level >= -70) {
			return WIFI_SIGNAL_3;
		}
		if (level < -70 && level >= -80) {
			return WIFI_SIGNAL_2;
		}
		if (level < -80 && level >= -100) {
			return WIFI_SIGNAL_1;
		}
		return WIFI_SIGNAL_0;
	}

	/**
	 * toString returns the display label instead of the constant name, e.g. NETWORK_CLASS_4_G
	 * prints as 4G.
	 */
	public enum SignalType {

		NETWORK_CLASS_2_G("2G"),
		NETWORK_CLASS_3_G("3G"),
		NETWORK_CLASS_4_G("4G"),
		NETWORK_CLASS_UNKNOWN("未知");
		private String name;

		private SignalType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
	
	
	
	/**
	 * 功能简述:获取手机的Mac地址<br>
	 * 功能详细描述:<br>
	 * 注意:<br>
	 * 
	 * @return
	 */
	public static String getMacAddress(Context context) {
		// Falls back to this default string when the WiFi service or its connection info is
		// missing, when the reported address is empty, or when the lookup throws.
		String macAdd = "00:00:00:00:00:00";

		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info) {
				if (!TextUtils.isEmpty(info.getMacAddress())) {
					macAdd = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAdd;
	}
	
	/**
	 * 获取wifi开启状态
	 */
	public static boolean isWifiEnabled() {
		// Also reassigns the shared wifiManager from the application context, which meets
		// getConnectBySSID's need for that field to be set.
		wifiManager = (WifiManager) HuabaoApplication.applicationContext
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
		
	}
	
	/**
	 * 开启wifi
	 */
	public static boolean openWifi() {
		// Returns true at once when WiFi is already on. Otherwise it returns setWifiEnabled's
		// result, which says whether the request was accepted, not that the radio is already up.
		wifiManager = (WifiManager) HuabaoApplication.applicationContext
				.getSystemService(Context.WIFI_SERVICE);
		// 如果WiFi没有开启，开启WiFi
		if (!wifiManager.isWifiEnabled()) {
			return wifiManager.setWifiEnabled(true);
		}else {
			return true;
		}
		
	}
	/**
	 * 启动手机设置界面
	 * 
	 * @param context
	 *            启动界面的活动
	 */
	public static void setNetworkMethod(final Context context) {
		Intent intent = null;
		// API levels above GINGERBREAD_MR1 open the general settings screen; older ones open the
		// wireless settings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}
		context.startActivity(intent);

	}
	
	/**
	 * 判断是否能够上网
	 * 
	 */
	public static boolean checkOnlineState(Context context,int timeout ) {
		// Returns true only when an active network is connected or connecting and the ping process
		// exits with 0. No active network, a nonzero exit, or an IO or interrupt failure gives
		// false.
		boolean flag = false;
		ConnectivityManager CManager;
		CManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		try {
				NetworkInfo NInfo = CManager.getActiveNetworkInfo();
				if (NInfo != null && NInfo.isConnectedOrConnecting()) {
					Runtime runtime = Runtime.getRuntime();
					// ping's -w option sets a deadline in seconds for the whole run, so timeout
					// bounds how long waitFor blocks the calling thread.
					String cmd = "ping -w " + timeout + " 203.0.113.18";
					Logger.d("-------------------------------------", cmd);
					Process ipProcess = runtime.exec(cmd);
					int exitValue = ipProcess.waitFor();
					if (exitValue == 0) {
						flag = true;
					} else {
						flag = false;
					}
				}
		} catch (IOException | InterruptedException  e) {
			Logger.d("check network is available", e.getMessage(), e);
		}
		return flag;
	}
}
