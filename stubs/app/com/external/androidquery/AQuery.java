// Bridge for the framework's bundled copy of android-query: the served library does the work.
package com.external.androidquery;

import android.content.Context;

import com.androidquery.AbstractAQuery;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Context context) {
		super(context);
	}
}
