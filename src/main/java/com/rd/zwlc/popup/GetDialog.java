/*
 * Builds and keeps the app's dialogs: a loading box, a loan earnings calculator, confirm and
 * session-expired prompts, a bottom option list and a text-input prompt. Each getter stores its
 * dialog in a field, and the inner click handlers read that field back to dismiss it, so a later
 * call to the same getter changes what those handlers close. The progress and calculator dialogs
 * are created once per GetDialog and then reused. The calculator's loan parameters are overwritten
 * on each call and read by its text watcher at keystroke time. The hint, overdue and input dialogs
 * inflate their layouts in Dialog.onCreate, so their views exist only once shown.
 */
package com.rd.zwlc.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.tools.AppTools;

public class GetDialog {
	private Context context;
	private CustomProgressDialog progressDialog = null;
	private Dialog inputDialog;
	public EditText et_input;

	private Dialog calculateDialog = null;
	private EditText calculate_et_money;
	/**
	 * Fallback amount: when the typed text is empty or fails AppTools.checkMoney, the last valid
	 * amount (initially this value) is used for the earnings.
	 */
	private String tender = "10000";// 投标金额
	private TextView tv_time;// 投标期限
	private String apr = "22";// 年利率
	private String time = "1";// 投标期限
	private TextView calculate_tv_earn;// 收益
	private EditText et_quan;// 选择优惠券
	private EditText dialog_et_hongbao;// 红包总金额
	private TextView tv_money_total;// 总投资金额
	private String award = "0";// 奖金
	private String vo_apr;
	private String votime;
	private int repayment_type = 1;
	private Boolean isDay = false;

	private Dialog hintDialog = null;
	private Dialog overdueDialog = null;
	private Dialog repaymentDialog = null;

	// 获取登陆进度等待框
	public CustomProgressDialog getLoginDialog(Context context, String msg) {
		// Created on the first call only; later calls reuse it and just reapply the message and
		// cancelable flag, so the context of later calls is not used.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	public Dialog getCalculateDialog(final Context context, String vo_apr,
			String vo_time, int vo_repayment_type, boolean vo_isDay) {
		// Assigned before the null check so a reused dialog computes with the newest loan terms;
		// the watcher reads these fields rather than captured copies.
		apr = vo_apr;
		time = vo_time;
		repayment_type = vo_repayment_type;
		isDay = vo_isDay;
		// View setup runs only the first time; the term label at tv_time is set after it on every
		// call, so it follows the latest loan.
		if (calculateDialog == null) {
			// Listeners created here capture the context of this first call, and that context is
			// also used by every later reuse.
			calculateDialog = new Dialog(context, R.style.dialog_style);
			calculateDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clears the field and shows zero earnings on dismiss, but tender is not
					// reset, so it keeps the last valid amount.
					calculate_et_money.setText("");
					calculate_tv_earn.setText(0.0
							+ context.getString(R.string.unit_yuan));
				}
			});
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_calculate, null);
			ImageView iv_close = (ImageView) view
					.findViewById(R.id.dialog_iv_close);
			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					calculateDialog.dismiss();
				}
			});
			calculate_et_money = (EditText) view
					.findViewById(R.id.dialog_et_money);
			tv_time = (TextView) view.findViewById(R.id.dialog_tv_time);
			calculate_tv_earn = (TextView) view.findViewById(R.id.dialog_tv_earn);
			calculate_tv_earn.setText(0.0
					+ context.getString(R.string.unit_yuan));
			calculate_et_money.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					// Recomputes on each keystroke; for an empty or rejected entry the earnings
					// are still shown, but for the previous valid tender.
					String etString = calculate_et_money.getText().toString();
					if (!etString.equals("") && etString != null
							&& AppTools.checkMoney(etString)) {
						tender = etString;
					}
					// 获取收益
					calculate_tv_earn.setText(AppTools.calculate(apr, time,
							tender, repayment_type, isDay)
							+ context.getString(R.string.unit_yuan));
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			Window window = calculateDialog.getWindow();
			window.setContentView(view);
			window.setGravity(Gravity.CENTER);
			window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.popup_anim_style);
			calculateDialog.setCanceledOnTouchOutside(true);
		}
		// For example, time "3" shows "3天" when isDay is true and "3个月" otherwise.
		if (isDay) {
			tv_time.setText(time + "天");
		} else {
			tv_time.setText(time + "个月");
		}
		return calculateDialog;
	}

	public Dialog getHintDialog(final Context context,
			final OnClickListener ensureListener, final CharSequence hint,
			final boolean isCancel) {
		// Each call builds a new dialog, and cancel dismisses through the hintDialog field, which
		// means it closes the hint dialog built most recently.
		hintDialog = new Dialog(context, R.style.dialog_style) {
			LinearLayout layout;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (LinearLayout) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_hint, null);
				// isCancel decides both the cancel button and the title: false hides both and
				// leaves a single ensure button.
				if (isCancel) {
					layout.findViewById(R.id.dialog_btn_cancel).setVisibility(
							View.VISIBLE);
				} else {
					layout.findViewById(R.id.dialog_btn_cancel).setVisibility(
							View.GONE);
				}
				layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hintDialog.dismiss();
							}
						});

				// The caller's listener does not dismiss the dialog itself, so the caller must do
				// so.
				layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(
						ensureListener);

				TextView tv_title = (TextView) layout
						.findViewById(R.id.dialog_tv_title);
				if (!isCancel) {
					tv_title.setVisibility(View.GONE);
				}

				TextView tv_hint = (TextView) layout
						.findViewById(R.id.dialog_tv_hint);
				tv_hint.setText(hint);
				setContentView(layout);
			}
		};
		return hintDialog;
	}

	public Dialog getOverdueDialog(final Context context) {
		// Same layout as the hint dialog, but without cancel or title; confirming dismisses it and
		// opens the login screen.
		overdueDialog = new Dialog(context, R.style.dialog_style) {
			LinearLayout layout;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (LinearLayout) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_hint, null);
				layout.findViewById(R.id.dialog_btn_cancel).setVisibility(
						View.GONE);
				layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								overdueDialog.dismiss();
							}
						});

				layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								overdueDialog.dismiss();
								context.startActivity(new Intent(context,
										LoginAct.class));
							}
						});

				TextView tv_title = (TextView) layout
						.findViewById(R.id.dialog_tv_title);
				tv_title.setVisibility(View.GONE);

				TextView tv_hint = (TextView) layout
						.findViewById(R.id.dialog_tv_hint);
				tv_hint.setText(context.getString(R.string.login_overdue));
				setContentView(layout);
			}
		};
		return overdueDialog;
	}

	public Dialog getRePaymentDialog(Context context,
			OnItemClickListener itemClickListener, String tile, String[] array) {
		// Unlike the hint and input dialogs, its content is set immediately, so its views exist
		// before show.
		repaymentDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_repayment, null);
		ListView listView = (ListView) view.findViewById(R.id.repayment_list);
		listView.setOnItemClickListener(itemClickListener);
		TextView tv_title = (TextView) view
				.findViewById(R.id.repayment_dialog_title);
		tv_title.setText(tile);
		RepaymentAdapter adapter = new RepaymentAdapter(context, array);
		listView.setAdapter(adapter);
		Window window = repaymentDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		repaymentDialog.setCanceledOnTouchOutside(true);
		return repaymentDialog;
	}

	// 获取输入dialog
	public Dialog getInputDialog(final Context context,
			final OnClickListener cancelListener,
			final OnClickListener ensureListener, final CharSequence tag,
			final String hint, final Boolean ispaswd) {
		// The cancel and ensure buttons both belong to the caller; neither dismisses the dialog
		// here.
		inputDialog = new Dialog(context, R.style.dialog_style) {
			LinearLayout layout;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				layout = (LinearLayout) ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialog_et, null);
				layout.findViewById(R.id.dialog_btn_cancel).setVisibility(
						View.VISIBLE);
				layout.findViewById(R.id.dialog_btn_cancel).setOnClickListener(
						cancelListener);

				layout.findViewById(R.id.dialog_btn_ensure).setOnClickListener(
						ensureListener);

				TextView tv_tag = (TextView) layout
						.findViewById(R.id.dialog_tv_tag);
				tv_tag.setText(tag);

				// A public field assigned only when onCreate runs, so callers can read it from
				// their listeners only after the dialog has been shown.
				et_input = (EditText) layout.findViewById(R.id.dialog_et_input);
				et_input.setHint(hint);
				if (ispaswd) {
					et_input.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				setContentView(layout);
			}
		};
		return inputDialog;
	}

	/**
	 * 计算总金额
	 */
	private String calculateTotal() {
		// Sums the amount and the red-packet value and treats empty text as 0: "100" and "" give
		// "100.0". Non-numeric text makes Double.valueOf throw NumberFormatException.
		String money = calculate_et_money.getText().toString();
		Double moneyValue = 0.0;
		if (!TextUtils.isEmpty(money))
			moneyValue = Double.valueOf(money);
		String hongbao = dialog_et_hongbao.getText().toString();
		Double hongbaoValue = 0.0;
		if (!TextUtils.isEmpty(hongbao))
			hongbaoValue = Double.valueOf(hongbao);
		String totalValue = String.valueOf(moneyValue + hongbaoValue);
		tv_money_total.setText(totalValue);
		return totalValue;
	}

	class RepaymentAdapter extends BaseAdapter {
		Context context;
		String[] rapaymentlist;

		public RepaymentAdapter(Context context, String[] array) {
			super();
			this.context = context;
			this.rapaymentlist = array;
		}

		@Override
		public int getCount() {
			return rapaymentlist.length;
		}

		@Override
		public Object getItem(int position) {
			return rapaymentlist[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view-holder pattern: the item layout is inflated only when no recycled view is
			// passed, and the holder stored in the tag avoids repeated findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) this.context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_repayment, null);
				holder.tv_repayment = (TextView) convertView
						.findViewById(R.id.tv_repayment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With an empty array getCount returns 0, so the list never asks for a row.
			if (rapaymentlist.length > 0) {
				holder.tv_repayment.setText(rapaymentlist[position]);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_repayment;
	}
}
