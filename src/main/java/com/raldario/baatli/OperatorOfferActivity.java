/*
 * Lists TopUp.productsList through a Listadapter and returns the chosen product to the calling
 * activity. The adapter holds the current choice in selectedProdId and selectedProdName, and
 * onCreate seeds both with the first product. The confirm button copies them into the result
 * intent as offerId and offerName with RESULT_OK. The cancel button returns RESULT_CANCELED with
 * no extras.
 */
package com.raldario.baatli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class OperatorOfferActivity extends AppCompatActivity {


    ArrayAdapter<String> adapteur;

    String Item ;
    SharedPreferences perfs;
    SharedPreferences.Editor editor;
    int selectedPosition;
    private TextView tv;
    RadioButton ck1;
    public ListView lv ;
    Button confirm ;
    Button cancel ;
    TextView SongName;
    ArrayList <ArrayList<String>> array;
    String selectedOfferId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_offer);

        lv = (ListView)findViewById(R.id.offerList);


        // The adapter reads the same static product list and list type that TopUp holds, so this
        // screen shows whatever TopUp last loaded.
        final Listadapter Adapter = new Listadapter(this,TopUp.productsList,TopUp.listType);
        lv.setAdapter(Adapter);

        registerForContextMenu(lv);

        // Preselect the first product when there is one
        if (TopUp.productsList.size() != 0) {
            Log.d("prod size",TopUp.productsList.size()+" "+TopUp.productsList.get(0).getID_PRODUIT());

            Adapter.selectedProdId= TopUp.productsList.get(0).getID_PRODUIT().toString();
            Adapter.selectedProdName= TopUp.productsList.get(0).getNAME_PRODUIT().toString();
        }

        confirm = (Button) findViewById(R.id.Ok);

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // With an empty product list, the confirm button does nothing and the screen stays
                // open.
                if( TopUp.productsList.size()!=0)
                {
                    String nameProduit = Adapter.selectedProdName;

                    selectedOfferId = Adapter.selectedProdId;

                    Intent backIntent = new Intent();
                    backIntent.putExtra("offerId",selectedOfferId);
                    backIntent.putExtra("offerName",nameProduit);

                    setResult(RESULT_OK, backIntent);
                    finish();}
            }

        });


        cancel = (Button) findViewById(R.id.Cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                Intent backIntent2 = new Intent();

                // An intent with no extras is still passed, so callers must check the result code,
                // not the extras.
                setResult(RESULT_CANCELED, backIntent2);
                finish();
            }
        });
    }


}
