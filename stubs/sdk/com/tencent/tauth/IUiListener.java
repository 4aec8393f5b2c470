// Stand-in for the QQ SDK's IUiListener: told how a QQ sign-in or share ended. The stand-in
// Tencent only ever reports a cancel, so that is its one member.
package com.tencent.tauth;

public interface IUiListener {

    void onCancel();
}
