/*
 * Shows the user's points balance and opens the points-related screens. Each onResume sends a
 * PointsMyRequest; onRequestSuccess parses it, caches the points in the application-wide store and
 * renders them into textView1 through an HTML-formatted string. The sign-in button sends a
 * SignDayRequest, and its success toasts and fetches the balance again. The remaining buttons open
 * IntegralExchange or load a relative page in IBrowser, passing a title and URL as extras.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.account.PointsResponse;
import com.selnovia.jiupifapt.request.PointsMyRequest;
import com.selnovia.jiupifapt.request.SignDayRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.IBrowser;

import org.cj.net.request.ApiRequest;

/**
 * 
 * @ClassName: Integral
 * @Description:我的积分
 */
public class Integral extends Base implements View.OnClickListener {

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.my_integral);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);

	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_me_integral;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in initView refreshes the balance every time the screen comes
		// back to the foreground, including after returning from the exchange or web pages.
		sendRequest(new PointsMyRequest(), -1);
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);
		if (request instanceof PointsMyRequest) {
			PointsResponse parser = new PointsResponse();
			parser.parse(result);
			// The points are cached under this class's full name, so anything reading that key
			// sees the most recently fetched balance.
			MyApplication.getInstance().put(Integral.class.getName(), parser.getPoints());
			((TextView) findViewById(R.id.textView1)).setText(Html.fromHtml(getString(R.string.tx_jf_, parser.getPoints())));
		} else if (request instanceof SignDayRequest) {
			XmlElementRequest parser = new XmlElementRequest();
			// Parsing comes before the toast, so a response that parse rejects by throwing skips
			// both the success toast and the balance refresh.
			parser.parse(result);
			showToast(true, "签到成功!");
			// Re-requesting the balance after sign-in makes textView1 show the updated total.
			sendRequest(new PointsMyRequest(), -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			this.startActivity(new Intent(this, IntegralExchange.class));
			break;
		case R.id.button2:// 签到
			sendRequest(new SignDayRequest());
			break;
		case R.id.button3:// 幸运大转盘
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "幸运大转盘").putExtra("URL", "yh_points_xydzp_1_0.html?"));
			break;
		case R.id.button4:// 兑换记录
			// The two record pages pass HIDE as true; the wheel and help pages do not pass it.
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "兑换记录").putExtra("URL", "yh_points_dhjl_1_0.html?")
					.putExtra("HIDE", true));
			break;
		case R.id.button5:// 获取记录
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "获取记录").putExtra("URL", "yh_points_hqjl_1_0.html?").putExtra("HIDE", true));
			break;
		case R.id.button6:// 使用帮助
			// The help page URL carries the fixed query parameter id=3 ahead of the trailing
			// separator.
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "使用帮助").putExtra("URL", "gg_system_help_1_0.html?id=3&"));
			break;

		default:
			break;
		}

	}

}
