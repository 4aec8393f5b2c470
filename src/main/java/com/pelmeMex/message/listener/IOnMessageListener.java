/*
 * Callbacks that receive JPush bundles for custom messages, UI updates and registration-id
 * changes.
 */
package com.pelmeMex.message.listener;

import android.os.Bundle;

public interface IOnMessageListener{

    void setString(Bundle bundle);

    void setUI(Bundle bundle);

    void updateRegisterId(Bundle bundle);

}
