// Stand-in for the barcode scanner, which needs a camera: the code is typed into one field and
// the confirm button returns it as the "result" extra.
package cn.mirero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText codeEt = new EditText(this);
		codeEt.setHint("条码");
		Button okBtn = new Button(this);
		okBtn.setText("确定");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", codeEt.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(codeEt);
		layout.addView(okBtn);
		setContentView(layout);
	}
}
