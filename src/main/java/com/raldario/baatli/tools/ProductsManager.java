/*
 * Declares updateProduct, which takes an activity, position and increment.
 */
package com.raldario.baatli.tools;

import android.app.Activity;

public class ProductsManager {

	public void updateProduct(Activity context, int position, int increment){}
}
