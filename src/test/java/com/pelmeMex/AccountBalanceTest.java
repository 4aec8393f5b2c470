/*
 * Signs in and opens the account screen from its home tile. It then checks the account name,
 * balance and expiry fields, and checks that the action bar's left button finishes the activity.
 */
package com.pelmeMex;

import android.widget.TextView;

import com.pelmeMex.ui.AccountBalanceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountBalanceTest extends StandInTest {

    @Test
    public void accountShowsPhoneBalanceAndExpiryAndBackCloses() {
        signIn("13800000001", "10001");
        AccountBalanceActivity account = fromHome(R.id.accountbalance, AccountBalanceActivity.class);
        TextView expiry = account.findViewById(R.id.account_expired);
        // The fields are read only after the expiry text is filled in, because that text arrives
        // asynchronously.
        waitFor(() -> expiry.getText().length() > 0);

        assertEquals("13800000001", ((TextView) account.findViewById(R.id.account_name)).getText().toString());
        assertEquals("128.00", ((TextView) account.findViewById(R.id.account_balance)).getText().toString());
        assertEquals("2099-12-31 到期", expiry.getText().toString());

        account.getSupportActionBar().getCustomView().findViewById(R.id.bar_left).performClick();
        assertTrue(account.isFinishing());
    }
}
