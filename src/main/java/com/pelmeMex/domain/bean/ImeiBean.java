/*
 * Holds a record keyed by IMEI: detail text, password, expiry date, a connnumber count, IP
 * address, protocol, encryption type, IPsec key, and a second SIM's ICCID and phone number. It is
 * a plain Bean whose getters and setters store and return values as given. The string-typed date
 * and address are never parsed.
 */
package com.pelmeMex.domain.bean;

public class ImeiBean implements Bean{

    private String imei;
    private String detail;
    private String password;
    private String expire_date;
    /**
     * The only numeric field; it stays 0 until setConnnumber is called or a deserializer fills it.
     */
    private int connnumber;
    private String ipaddress;
    private String protocol;
    private String encryption_type;
    /**
     * Stored and returned as plain text, like password; nothing in this class transforms it.
     */
    private String ipseckey;
    private String sim2_iccid;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public int getConnnumber() {
        return connnumber;
    }

    public void setConnnumber(int connnumber) {
        this.connnumber = connnumber;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getEncryption_type() {
        return encryption_type;
    }

    public void setEncryption_type(String encryption_type) {
        this.encryption_type = encryption_type;
    }

    public String getIpseckey() {
        return ipseckey;
    }

    public void setIpseckey(String ipseckey) {
        this.ipseckey = ipseckey;
    }

    public String getSim2_iccid() {
        return sim2_iccid;
    }

    public void setSim2_iccid(String sim2_iccid) {
        this.sim2_iccid = sim2_iccid;
    }

    public String getSim2_tel() {
        return sim2_tel;
    }

    public void setSim2_tel(String sim2_tel) {
        this.sim2_tel = sim2_tel;
    }

    /**
     * Declared after its accessors; where the field sits in the class has no effect on how the
     * bean behaves.
     */
    private String sim2_tel;


}
