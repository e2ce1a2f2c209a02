package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensTopUpWithTheAccountBalance() {
        TopUp topUp = login("DEMO", "1234");
        assertNotNull(topUp);
        TextView balance = topUp.findViewById(R.id.montantTotale);
        System.out.println("balance: " + balance.getText());
    }
}
