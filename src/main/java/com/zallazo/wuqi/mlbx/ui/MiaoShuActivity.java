/*
 * Form for the description of a new case report: title, area, street, number, reference and
 * content. The form opens pre-filled from the starting intent's extras. Submit returns the edited
 * values as a RESULT_OK intent under the same keys, so the caller can pass them back to pre-fill
 * the next visit. The area field opens a chooser with three fixed names. The back icon, the
 * hardware back key and a successful submit all finish with the same transition.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

/**
 * 
 * 新增案件上报描述
 * 
 *
 */
public class MiaoShuActivity extends AllActivity implements View.OnClickListener{

	private ImageView backBtn=null;
	private Button submitBtn=null;
	private EditText titleEditText=null;
	private EditText areaEditText=null;
	private EditText streetEditText=null;
	private EditText noEditText=null;
	private EditText referenceEditText=null;
	private EditText contentEditText=null;
	
	/**
	 * These hold the incoming values only long enough to pre-fill the fields.
	 */
	private String caseTitle="";
	private String areaString="";
	private String streetString="";
	private String noString="";
	private String referenceString="";
	private String caseContent="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaoshu);
		// The starting intent must carry extras, or getExtras() returns null; a missing key yields
		// null.
		caseTitle=getIntent().getExtras().getString("caseTitle");
		areaString=getIntent().getExtras().getString("areaString");
		streetString=getIntent().getExtras().getString("streetString");
		noString=getIntent().getExtras().getString("noString");
		referenceString=getIntent().getExtras().getString("referenceString");
		caseContent=getIntent().getExtras().getString("caseContent");
		backBtn=(ImageView) findViewById(R.id.btn_back);
		submitBtn=(Button) findViewById(R.id.btn_submit);
		titleEditText=(EditText) findViewById(R.id.titleEditText);
		areaEditText=(EditText) findViewById(R.id.areaEditText);
		streetEditText=(EditText) findViewById(R.id.streetEditText);
		noEditText=(EditText) findViewById(R.id.noEditText);
		referenceEditText=(EditText) findViewById(R.id.referenceEditText);
		contentEditText=(EditText) findViewById(R.id.contentEditText);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		titleEditText.setText(caseTitle);
		areaEditText.setText(areaString);
		streetEditText.setText(streetString);
		noEditText.setText(noString);
		referenceEditText.setText(referenceString);
		contentEditText.setText(caseContent);
		areaEditText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Called after finish() so this pair replaces the default exit animation.
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			break;
		case R.id.btn_submit:
			// The number field is the only one allowed to be empty; text made only of spaces still
			// counts as filled.
			if(titleEditText.getText().length()!=0 && areaEditText.getText().length()!=0 && streetEditText.getText().length()!=0
					&& referenceEditText.getText().length()!=0 && contentEditText.getText().length()!=0
					){
				Intent intent=new Intent();
				// The keys match those read in onCreate, so the caller can send these values back
				// unchanged.
				intent.putExtra("caseTitle", titleEditText.getText().toString());
				intent.putExtra("areaString", areaEditText.getText().toString());
				intent.putExtra("streetString", streetEditText.getText().toString());
				intent.putExtra("noString", noEditText.getText().toString());
				intent.putExtra("referenceString", referenceEditText.getText().toString());
				intent.putExtra("caseContent", contentEditText.getText().toString());
				// Set before finish() so the result reaches the caller.
				setResult(RESULT_OK,intent);
				finish();
				overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			}else {
				Toast.makeText(MiaoShuActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.areaEditText:
			final String[] areaArr={"平山区","溪湖区","明山区"};
			AlertDialog.Builder builder=new AlertDialog.Builder(MiaoShuActivity.this);
			builder.setTitle("请选择");
			builder.setItems(areaArr, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped entry, and the choice replaces the field's
					// current text.
					areaEditText.setText(areaArr[which]);
				}
			});
			builder.show();
			break;

		default:
			break;
		}
	}
	
	//用户点击设备返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so it uses the same animation; no result is set, so the caller
		// receives RESULT_CANCELED.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
