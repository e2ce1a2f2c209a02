/*
 * Shows the prod_list_text layout and pops a short toast when the mob1000 image is tapped.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class teste_list extends Activity {
private static Context context;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    setContentView(R.layout.prod_list_text);

		    
		    ImageView mob1000 =(ImageView)findViewById(R.id.mob1000);
		    
		    
		    // Each tap shows the same fixed message for the short toast duration.
		    mob1000.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View arg0) {
					
					
					
					CharSequence MesageTOAST = "it's work perfectly ";
					Toast toast = Toast.makeText(getApplicationContext(),MesageTOAST,Toast.LENGTH_SHORT);
 					toast.show();
					
					
					
				}
			});
		
		
		
		
	}

}
