/*
 * Shows how an invoice the user entered compares with a returned XML result, one row per invoice
 * field with an ok or error icon. onCreate reads the InvoiceParcelable and the XML string from the
 * launching intent, picks a layout from the invoice type string, binds the row views through
 * initComponents, wires the title-bar buttons, and then runs the one handler for that type. Each
 * handler copies the entered values into text views, has InvoiceXmlParse turn the XML into a map
 * of per-field flags plus a message, and sets each row's icon from its flag. The view fields are
 * shared state, so they must be bound after the final setContentView and before a handler reads
 * them.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.myf.R;
import com.bradatro.myf.po.InvoiceParcelable;
import com.bradatro.myf.util.InvoiceXmlParse;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 发票对比结果界面
 * 
 */
public class InvoiceComparisonActivity extends Activity {
	/**
	 * Back arrow in the custom title bar; tapping it finishes this activity.
	 */
	private ImageButton backArrow = null;
	/**
	 * Help button in the custom title bar; tapping it opens InvoiceHelpActivity.
	 */
	private ImageButton questionImageButton = null;
	private TextView customTitleText = null;
	/**
	 * Values the user entered, taken from the "invoiceParcelable" intent extra; onCreate reads its
	 * type to choose both the layout and the handler, and every handler reads its displayed text
	 * from it.
	 */
	private InvoiceParcelable invoiceParcelable = null;
	/**
	 * Result XML from the "returnXml" extra; it stays empty until onCreate replaces it, and the
	 * handler that runs parses it into a map of flags and a message.
	 */
	private String returnResultXml = "";
	/**
	 * One parser instance for the activity; the handlers use only its parseResultXml method.
	 */
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();
	/**
	 * Row icons; each compared row ends up showing result_ok_64 or result_error_64. They are bound
	 * with findViewById, so a field whose id is absent from the current layout holds null.
	 */
	private ImageView fpdmImageView, fphmImageView, ghfNsrsbhImageView,
			dzfphmImageView, kphjjeImageView, kprqImageView, nsrsbhImageView,
			nsrmcImageView, jeImageView, seImageView, jshjImageView;
	/**
	 * Text views that echo the entered values next to their icons, bound the same way as the
	 * icons.
	 */
	private TextView fpdmTextView, fphmTextView, dzfphmTextView,
			kphjjeTextView, kprqTextView, ghfNsrsbhTextView, nsrsbhTextView,
			nsrmcTextView, jeTextView, seTextView, jshjTextView;
	/**
	 * Shows the returnMsg entry of the parsed result unchanged.
	 */
	private TextView returnMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A custom title has to be requested before any content view is set, so this call comes
		// first; setFeatureInt below then fills the title with custom_back_title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// Default layout: if the invoice type matches none of the checks below, this layout stays
		// on screen and no handler runs.
		setContentView(R.layout.fpcx_result);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);

		// 获取传过来的发票信息
		Intent intent = getIntent();
		// Precondition: the launching intent must carry both extras. Without invoiceParcelable
		// this field is null and getInvoiceType below throws a NullPointerException; with no
		// extras at all getExtras() returns null.
		invoiceParcelable = intent.getParcelableExtra("invoiceParcelable");

		// 获取传过来的返回xml结果
		returnResultXml = getIntent().getExtras().getString("returnXml");

		// The type string selects the layout and later the handler. Matching is exact and
		// case-sensitive, and because the literal comes first, a null type matches nothing instead
		// of throwing. Example: "defp" loads fpcx_tysgfp_result here and later runs handleTysgfp.
		String invoiceType = invoiceParcelable.getInvoiceType();
		// 筛选不同页面
		if ("jdptfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_result);
		}
		// "tysgfp" and "defp" share fpcx_tysgfp_result. These checks are separate ifs, but the
		// strings differ, so at most one of them replaces the layout.
		if ("tysgfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_tysgfp_result);
		}
		if ("defp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_tysgfp_result);
		}
		if ("xtfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_xtfp_result);
		}
		// Each value-added-tax type has its own layout. The handlers for the last three types look
		// up no views and use the fields bound by initComponents, so those layouts must hold the
		// ids they need.
		if ("zzsptfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_zzsptfp_result);
		}
		if ("zzszyfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_zzszyfp_result);
		}
		if ("hwysyzzszyfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_hwysyzzszyfp_result);
		}
		if ("skjdcxstyfp".equals(invoiceType)) {
			setContentView(R.layout.fpcx_skjdcxstyfp_result);
		}

		// 初始化组件
		initComponents();

		// These ids belong to custom_back_title, which setFeatureInt installed, so they resolve
		// whichever content layout was chosen.
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("发票比对结果");

		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		questionImageButton = (ImageButton) findViewById(R.id.questionImageButton);

		// 返回按钮事件
		backArrow.setOnClickListener(new View.OnClickListener() {
			// Closes this screen and returns to the activity that started it.
			public void onClick(View v) {
				finish();
			}
		});
		// 帮助按钮事件
		questionImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the help screen on top of this one, which stays in the back stack.
				Intent intentq = new Intent(InvoiceComparisonActivity.this,
						InvoiceHelpActivity.class);
				startActivity(intentq);
			}
		});

		// This chain repeats the layout choice above, so each handler runs against the layout it
		// expects; a new type has to be added to both chains. A type matched by neither keeps the
		// default layout with every row empty.
		if ("jdptfp".equals(invoiceType)) {
			// 机打票填值，判断
			handleJdptfp();
		} else if ("tysgfp".equals(invoiceType)) {
			// 通用手工票
			handleTysgfp();
		} else if ("defp".equals(invoiceType)) {
			// 与通用手工票同样处理
			handleTysgfp();
		}else if ("xtfp".equals(invoiceType)) {
			// 系统发票
			handleXtfp();
		} else if ("zzsptfp".equals(invoiceType)) {
			// 增值税普通发票
			handleZzsptfp();
		} else if ("zzszyfp".equals(invoiceType)) {
			// 增值税专用发票
			handleZzszyfp();
		} else if ("hwysyzzszyfp".equals(invoiceType)) {
			// 货物运输业增值税专用发票
			handleHwysyzzszyfp();
		} else if ("skjdcxstyfp".equals(invoiceType)) {
			// 税控机动车销售统一发票
			handleSkjdcxstyfp();
		}
	}

	// 初始化组件
	private void initComponents() {
		// Binds all shared fields under the layout chosen in onCreate. A field whose id is missing
		// from that layout is left null, which is harmless only if the handler for that type never
		// touches it.
		fpdmTextView = (TextView) findViewById(R.id.fpdmResult);
		fphmTextView = (TextView) findViewById(R.id.fphmResult);
		dzfphmTextView = (TextView) findViewById(R.id.dzfphmResult);
		kphjjeTextView = (TextView) findViewById(R.id.kphjjeResult);
		kprqTextView = (TextView) findViewById(R.id.kprqResult);
		nsrsbhTextView = (TextView) findViewById(R.id.nsrsbhResult);
		ghfNsrsbhTextView = (TextView) findViewById(R.id.ghfNsrsbhResult);
		nsrmcTextView = (TextView) findViewById(R.id.nsrmcResult);
		jeTextView = (TextView) findViewById(R.id.jeResult);
		seTextView = (TextView) findViewById(R.id.seResult);
		returnMessage = (TextView) findViewById(R.id.returnMsgTextView);

		// Icons for the same rows, looked up the same way.
		fpdmImageView = (ImageView) findViewById(R.id.fpdmImageView);
		fphmImageView = (ImageView) findViewById(R.id.fphmImageView);
		dzfphmImageView = (ImageView) findViewById(R.id.dzfphmImageView);
		kphjjeImageView = (ImageView) findViewById(R.id.kphjjeImageView);
		kprqImageView = (ImageView) findViewById(R.id.kprqImageView);
		nsrsbhImageView = (ImageView) findViewById(R.id.nsrsbhImageView);
		ghfNsrsbhImageView = (ImageView) findViewById(R.id.ghfNsrsbhImageView);
		nsrmcImageView = (ImageView) findViewById(R.id.nsrmcImageView);
		jeImageView = (ImageView) findViewById(R.id.jeImageView);
		seImageView = (ImageView) findViewById(R.id.seImageView);
	}

	// 机打票填值，判断
	private void handleJdptfp() {
		// 初始化组件
		fpdmTextView = (TextView) findViewById(R.id.fpdmResult);
		// Binds again, under fpcx_result, the views this handler fills.
		fphmTextView = (TextView) findViewById(R.id.fphmResult);
		dzfphmTextView = (TextView) findViewById(R.id.dzfphmResult);
		kphjjeTextView = (TextView) findViewById(R.id.kphjjeResult);
		nsrsbhTextView = (TextView) findViewById(R.id.nsrsbhResult);

		fpdmImageView = (ImageView) findViewById(R.id.fpdmImageView);
		fphmImageView = (ImageView) findViewById(R.id.fphmImageView);
		dzfphmImageView = (ImageView) findViewById(R.id.dzfphmImageView);
		kphjjeImageView = (ImageView) findViewById(R.id.kphjjeImageView);
		nsrsbhImageView = (ImageView) findViewById(R.id.nsrsbhImageView);
		returnMessage = (TextView) findViewById(R.id.returnMsgTextView);

		// 获取输入的页面信息
		String fpdm = invoiceParcelable.getFpdm();
		// Five values are shown for this type: fpdm, fphm, dzfphm, kphjje and nsrsbh. Other rows
		// are neither filled nor judged.
		String fphm = invoiceParcelable.getFphm();
		String dzfphm = invoiceParcelable.getDzfphm();
		String kphjje = invoiceParcelable.getKphjje();
		String nsrsbh = invoiceParcelable.getNsrsbh();

		// 将发票信息填入发票比对结果界面
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		dzfphmTextView.setText(dzfphm);
		kphjjeTextView.setText(kphjje);
		nsrsbhTextView.setText(nsrsbh);

		// Each flag is compared with "0", which shows the ok icon; any other value, or a flag the
		// response lacks, shows the error icon.
		Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String dzfphmFlag = map.get("dzfphmFlag");
		String kphjjeFlag = map.get("kphjjeFlag");
		String nsrsbhFlag = map.get("nsrsbhFlag");
		// A missing returnMsg key gives null here, which is passed to setText as it is.
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(dzfphmFlag)) {
			dzfphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			dzfphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kphjjeFlag)) {
			kphjjeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kphjjeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		returnMessage.setText(returnMsg);

	}

	// 通用手工发票
	private void handleTysgfp() {
		// 初始化组件
		fpdmTextView = (TextView) findViewById(R.id.fpdmResult);
		fphmTextView = (TextView) findViewById(R.id.fphmResult);
		// The tysgfp layout gives the nsrsbh row its own TysgfpNsrsbh ids, so nsrsbhTextView and
		// nsrsbhImageView are pointed at those views here rather than at the nsrsbhResult and
		// nsrsbhImageView ids that initComponents looks up.
		nsrsbhTextView = (TextView) findViewById(R.id.TysgfpNsrsbhResult);

		fpdmImageView = (ImageView) findViewById(R.id.fpdmImageView);
		fphmImageView = (ImageView) findViewById(R.id.fphmImageView);
		nsrsbhImageView = (ImageView) findViewById(R.id.TysgfpNsrsbhImageView);
		returnMessage = (TextView) findViewById(R.id.returnMsgTextView);

		// 获取输入信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		// Three values for this type, which also serves "defp": fpdm, fphm and nsrsbh.
		String nsrsbh = invoiceParcelable.getNsrsbh();

		// 将发票信息填入结果页面
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		nsrsbhTextView.setText(nsrsbh);

		// Each icon turns ok only when its flag equals "0". Example: a map holding fpdmFlag=0 and
		// fphmFlag=1 and no nsrsbhFlag shows ok for fpdm, error for fphm, and error for nsrsbh
		// because the lookup yields null.
		Map<String, String> map = invoiceXmlParse
				.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String nsrsbhFlag = map.get("nsrsbhFlag");
		String returnMsg = map.get("returnMsg");

		// 比对结果赋予图片显示
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		returnMessage.setText(returnMsg);
	}

	// 系统发票
	private void handleXtfp() {
		// 初始化组件
		fpdmTextView = (TextView) findViewById(R.id.fpdmResult);
		// Same rows as the jdptfp handler except dzfphm, bound under fpcx_xtfp_result.
		fphmTextView = (TextView) findViewById(R.id.fphmResult);
		kphjjeTextView = (TextView) findViewById(R.id.kphjjeResult);
		nsrsbhTextView = (TextView) findViewById(R.id.nsrsbhResult);

		fpdmImageView = (ImageView) findViewById(R.id.fpdmImageView);
		fphmImageView = (ImageView) findViewById(R.id.fphmImageView);
		kphjjeImageView = (ImageView) findViewById(R.id.kphjjeImageView);
		nsrsbhImageView = (ImageView) findViewById(R.id.nsrsbhImageView);
		returnMessage = (TextView) findViewById(R.id.returnMsgTextView);

		// 获取输入的页面信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		String kphjje = invoiceParcelable.getKphjje();
		String nsrsbh = invoiceParcelable.getNsrsbh();

		// 将发票信息填入发票比对结果界面
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		kphjjeTextView.setText(kphjje);
		nsrsbhTextView.setText(nsrsbh);

		// Four flags are read here; a flag the response lacks shows the error icon.
		Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String kphjjeFlag = map.get("kphjjeFlag");
		String nsrsbhFlag = map.get("nsrsbhFlag");
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kphjjeFlag)) {
			kphjjeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kphjjeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		// The message is shown whatever the flags were.
		returnMessage.setText(returnMsg);
	}

	// 增值税普通发票
	private void handleZzsptfp() {
		// 初始化组件
		fpdmTextView = (TextView) findViewById(R.id.fpdmResult);
		fphmTextView = (TextView) findViewById(R.id.fphmResult);
		// Eight rows for this type, adding kprq, ghfNsrsbh, nsrmc, je and se to fpdm, fphm and
		// nsrsbh.
		kprqTextView = (TextView) findViewById(R.id.kprqResult);
		ghfNsrsbhTextView = (TextView) findViewById(R.id.ghfNsrsbhResult);
		nsrsbhTextView = (TextView) findViewById(R.id.nsrsbhResult);
		nsrmcTextView = (TextView) findViewById(R.id.nsrmcResult);
		jeTextView = (TextView) findViewById(R.id.jeResult);
		seTextView = (TextView) findViewById(R.id.seResult);

		fpdmImageView = (ImageView) findViewById(R.id.fpdmImageView);
		fphmImageView = (ImageView) findViewById(R.id.fphmImageView);
		kprqImageView = (ImageView) findViewById(R.id.kprqImageView);
		ghfNsrsbhImageView = (ImageView) findViewById(R.id.ghfNsrsbhImageView);
		nsrsbhImageView = (ImageView) findViewById(R.id.nsrsbhImageView);
		nsrmcImageView = (ImageView) findViewById(R.id.nsrmcImageView);
		jeImageView = (ImageView) findViewById(R.id.jeImageView);
		seImageView = (ImageView) findViewById(R.id.seImageView);
		returnMessage = (TextView) findViewById(R.id.returnMsgTextView);

		// 获取输入的页面信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		String kprq = invoiceParcelable.getKprq();
		String ghfNsrsbh = invoiceParcelable.getGhfNsrsbh();
		String nsrsbh = invoiceParcelable.getNsrsbh();
		String nsrmc = invoiceParcelable.getNsrmc();
		String je = invoiceParcelable.getJe();
		String se = invoiceParcelable.getSe();

		// 将发票信息填入发票比对结果界面
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		kprqTextView.setText(kprq);
		ghfNsrsbhTextView.setText(ghfNsrsbh);
		nsrsbhTextView.setText(nsrsbh);
		nsrmcTextView.setText(nsrmc);
		jeTextView.setText(je);
		seTextView.setText(se);

        // The key names don't all follow the field names. The nsrsbh and nsrmc rows read
        // xhfNsrsbhFlag and xhfNsrmcFlag, while ghfNsrsbh reads ghfNsrsbhFlag, and renaming a
        // local or a key must keep these pairings.
        Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String kprqFlag = map.get("kprqFlag");
		String ghfNsrsbhFlag = map.get("ghfNsrsbhFlag");
		String nsrsbhFlag = map.get("xhfNsrsbhFlag");
		String nsrmcFlag = map.get("xhfNsrmcFlag");
		String jeFlag = map.get("jeFlag");
		String seFlag = map.get("seFlag");
		String jshjFlag = map.get("jshjFlag");
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kprqFlag)) {
			kprqImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kprqImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(ghfNsrsbhFlag)) {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrmcFlag)) {
			nsrmcImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrmcImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(jeFlag)) {
			jeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			jeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(seFlag)) {
			seImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			seImageView.setImageResource(R.drawable.result_error_64);
		}
		returnMessage.setText(returnMsg);
	}

	// 增值税专用发票
	private void handleZzszyfp() {
		// 获取输入信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		String kprq = invoiceParcelable.getKprq();
		String ghfNsrsbh = invoiceParcelable.getGhfNsrsbh();
		String nsrsbh = invoiceParcelable.getNsrsbh();
		String nsrmc = invoiceParcelable.getNsrmc();
		String je = invoiceParcelable.getJe();
		String se = invoiceParcelable.getSe();

		// 填入信息
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		kprqTextView.setText(kprq);
		ghfNsrsbhTextView.setText(ghfNsrsbh);
		nsrsbhTextView.setText(nsrsbh);
		nsrmcTextView.setText(nsrmc);
		jeTextView.setText(je);
		seTextView.setText(se);


        // Same eight keys and pairings as the zzsptfp handler, including the xhf-prefixed keys for
        // the nsrsbh and nsrmc rows.
        Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String kprqFlag = map.get("kprqFlag");
		String ghfNsrsbhFlag = map.get("ghfNsrsbhFlag");
		String nsrsbhFlag = map.get("xhfNsrsbhFlag");
		String nsrmcFlag = map.get("xhfNsrmcFlag");
		String jeFlag = map.get("jeFlag");
		String seFlag = map.get("seFlag");
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kprqFlag)) {
			kprqImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kprqImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(ghfNsrsbhFlag)) {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrmcFlag)) {
			nsrmcImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrmcImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(jeFlag)) {
			jeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			jeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(seFlag)) {
			seImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			seImageView.setImageResource(R.drawable.result_error_64);
		}
		// The message is set after all icons, from the same parsed map.
		returnMessage.setText(returnMsg);
	}

	// 货物运输业增值税专用发票
	private void handleHwysyzzszyfp() {
		// 获取输入信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		String kprq = invoiceParcelable.getKprq();
		String ghfNsrsbh = invoiceParcelable.getGhfNsrsbh();
		String nsrsbh = invoiceParcelable.getNsrsbh();
		String nsrmc = invoiceParcelable.getNsrmc();
		String je = invoiceParcelable.getJe();
		String se = invoiceParcelable.getSe();

		// 填入信息
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		kprqTextView.setText(kprq);
		ghfNsrsbhTextView.setText(ghfNsrsbh);
		nsrsbhTextView.setText(nsrsbh);
		nsrmcTextView.setText(nsrmc);
		jeTextView.setText(je);
		seTextView.setText(se);


        // Each flag sets one icon independently. Example: seFlag="0" with jeFlag="2" shows ok for
        // se and error for je.
        Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String kprqFlag = map.get("kprqFlag");
		String ghfNsrsbhFlag = map.get("ghfNsrsbhFlag");
		String nsrsbhFlag = map.get("xhfNsrsbhFlag");
		String nsrmcFlag = map.get("xhfNsrmcFlag");
		String jeFlag = map.get("jeFlag");
		String seFlag = map.get("seFlag");
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kprqFlag)) {
			kprqImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kprqImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(ghfNsrsbhFlag)) {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrmcFlag)) {
			nsrmcImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrmcImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(jeFlag)) {
			jeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			jeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(seFlag)) {
			seImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			seImageView.setImageResource(R.drawable.result_error_64);
		}
		returnMessage.setText(returnMsg);

	}

	// 税控机动车销售统一发票
	private void handleSkjdcxstyfp() {
		// 获取输入信息
		String fpdm = invoiceParcelable.getFpdm();
		String fphm = invoiceParcelable.getFphm();
		String kprq = invoiceParcelable.getKprq();
		String ghfNsrsbh = invoiceParcelable.getGhfNsrsbh();
		String nsrsbh = invoiceParcelable.getNsrsbh();
		String nsrmc = invoiceParcelable.getNsrmc();
		String je = invoiceParcelable.getJe();
		String se = invoiceParcelable.getSe();

		// 填入信息
		fpdmTextView.setText(fpdm);
		fphmTextView.setText(fphm);
		kprqTextView.setText(kprq);
		ghfNsrsbhTextView.setText(ghfNsrsbh);
		nsrsbhTextView.setText(nsrsbh);
		nsrmcTextView.setText(nsrmc);
		jeTextView.setText(je);
		seTextView.setText(se);


        // The same eight flag keys are read and judged with the same "0" test as in the other
        // value-added-tax handlers.
        Map<String, String> map = invoiceXmlParse.parseResultXml(returnResultXml);
		String fpdmFlag = map.get("fpdmFlag");
		String fphmFlag = map.get("fphmFlag");
		String kprqFlag = map.get("kprqFlag");
		String ghfNsrsbhFlag = map.get("ghfNsrsbhFlag");
		String nsrsbhFlag = map.get("xhfNsrsbhFlag");
		String nsrmcFlag = map.get("xhfNsrmcFlag");
		String jeFlag = map.get("jeFlag");
		String seFlag = map.get("seFlag");
		String returnMsg = map.get("returnMsg");

		// 图片比对
		if ("0".equals(fpdmFlag)) {
			fpdmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fpdmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(fphmFlag)) {
			fphmImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			fphmImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(kprqFlag)) {
			kprqImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			kprqImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(ghfNsrsbhFlag)) {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			ghfNsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrsbhFlag)) {
			nsrsbhImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrsbhImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(nsrmcFlag)) {
			nsrmcImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			nsrmcImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(jeFlag)) {
			jeImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			jeImageView.setImageResource(R.drawable.result_error_64);
		}
		if ("0".equals(seFlag)) {
			seImageView.setImageResource(R.drawable.result_ok_64);
		} else {
			seImageView.setImageResource(R.drawable.result_error_64);
		}
		// Shows the returnMsg entry as is, or null if the key is absent.
		returnMessage.setText(returnMsg);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports that this page has resumed to the Umeng analytics agent; the onPause call below
		// closes the matching span, so the two must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the span that onResume opened with the Umeng analytics agent.
		MobclickAgent.onPause(this);
	}
}
