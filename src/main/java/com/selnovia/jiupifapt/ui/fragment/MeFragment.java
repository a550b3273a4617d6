/*
 * Runs the account page. onViewCreated binds the header, the order-count badges and the menu rows,
 * and routes every click to the single onClick switch. refreshUserInfo then fills the page from
 * the host activity's login state. When logged in, it shows the name, the masked phone and the
 * avatar, and fetches the badge counts with OrderSumRequest. When logged out, it shows a login
 * prompt and hides the badges. The host is cast to Main for login state and user info, and to Base
 * for sendRequest. The viewCreated flag keeps visibility callbacks from touching views that are
 * not yet bound.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.SeckillSummaryParser;
import com.selnovia.jiupifapt.api.goods.OrderSumRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.me.About;
import com.selnovia.jiupifapt.ui.me.Complain.MyComplain;
import com.selnovia.jiupifapt.ui.me.MyCollect;
import com.selnovia.jiupifapt.ui.me.MyRecords;
import com.selnovia.jiupifapt.ui.me.PersonalInfo;
import com.selnovia.jiupifapt.ui.me.SignActivity;
import com.selnovia.jiupifapt.ui.me.SystemSet;
import com.selnovia.jiupifapt.ui.me.Vouchers.MyVouchers;
import com.selnovia.jiupifapt.ui.me.order.MyOrder;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.utils.GlideUtil.GlideRoundTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.ConfirmDialog;

import org.cj.MyApplication;

public class MeFragment extends Fragment implements View.OnClickListener {
	RelativeLayout personalLayout; 
	ImageView avatar;
	TextView nameText;
	TextView phoneText;
	TextView payCountText;
	TextView shipCountText;
	TextView receiveCountText;
	TextView returnCountText;
	TextView hintText;
	TextView hotlineText;
	Button logoutButton;

	// Set once the views have been bound in onViewCreated
	boolean viewCreated = false;
	
	/**
	 * Placeholder until the first logged-in refresh, which replaces it with Main's current
	 * UserInfo.
	 */
	UserInfo user = new UserInfo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView= inflater.inflate(R.layout.fragment_me, container, false);		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		
		// Set before any view is bound. setUserVisibleHint and refreshUserInfo test this flag and
		// do nothing while it is false.
		viewCreated = true;
		
		personalLayout = (RelativeLayout) contentView.findViewById(R.id.personal_layout);
		
		// The layout ids are generic, so the field names carry the meaning. returnCountText is
		// only ever hidden here, because the count response does not fill it.
		avatar = (ImageView)contentView.findViewById(R.id.imageView1);
		nameText = (TextView)contentView.findViewById(R.id.textView1);
		phoneText = (TextView)contentView.findViewById(R.id.textView2);
		payCountText = (TextView)contentView.findViewById(R.id.textView3);
		shipCountText = (TextView)contentView.findViewById(R.id.textView4);
		receiveCountText = (TextView)contentView.findViewById(R.id.textView5);
		returnCountText = (TextView)contentView.findViewById(R.id.textView6);
		 hotlineText = (TextView)contentView.findViewById(R.id.set);
		logoutButton = (Button)contentView.findViewById(R.id.btn1);
		
		// Every entry shares this fragment as its listener, so each id needs a case in onClick. An
		// id without a case falls through to default and does nothing.
		contentView.findViewById(R.id.button1).setOnClickListener(this);
		contentView.findViewById(R.id.button2).setOnClickListener(this);
		contentView.findViewById(R.id.button3).setOnClickListener(this);
		contentView.findViewById(R.id.button4).setOnClickListener(this);
		contentView.findViewById(R.id.button6).setOnClickListener(this);
		contentView.findViewById(R.id.button5).setOnClickListener(this);  
		contentView.findViewById(R.id.button7).setOnClickListener(this);
		contentView.findViewById(R.id.button8).setOnClickListener(this);
		contentView.findViewById(R.id.button9).setOnClickListener(this);
		contentView.findViewById(R.id.button10).setOnClickListener(this);
		contentView.findViewById(R.id.button11).setOnClickListener(this);
		contentView.findViewById(R.id.button12).setOnClickListener(this);
		contentView.findViewById(R.id.button13).setOnClickListener(this);
		contentView.findViewById(R.id.ibt_qd).setOnClickListener(this);
		
		// The string resource contains HTML markup, which is rendered as styled text. Clicking
		// this view dials through the R.id.set case.
		hotlineText.setText(Html.fromHtml(getString(R.string.set_)));
		hotlineText.setOnClickListener(this);
		// Looked up again by id. This is the same view that personalLayout holds.
		contentView.findViewById(R.id.personal_layout).setOnClickListener(this);
		contentView.findViewById(R.id.bt_msg).setOnClickListener(this);
		// btn1 is the view bound to logoutButton, and it opens the logout confirmation.
		contentView.findViewById(R.id.btn1).setOnClickListener(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A visibility hint can arrive before onCreateView. Refreshing only when the page becomes
		// visible and the views exist avoids null views, and it reloads the data each time the
		// page is shown again.
		if (isVisibleToUser && viewCreated) {
			refreshUserInfo();
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Public, so the host can trigger a refresh. The order counts arrive asynchronously through
	 * the callback, while the header is filled at once from the cached UserInfo.
	 */
	public void refreshUserInfo() {
		if (viewCreated) {
			// Casts the host to Main, so attaching this fragment to any other activity throws
			// ClassCastException here.
			if (((Main)getActivity()).isLoggedIn()) {
				((Base)getActivity()).sendRequest(new OrderSumRequest(), ((Base)getActivity()).new RequestCallback() {
					@Override
					public void onSuccess(String rspStr) throws Exception {
						super.onSuccess(rspStr);
						SeckillSummaryParser parser = new SeckillSummaryParser();
						parser.parse(rspStr);
						
						// Counts are compared as strings. "0" hides a badge, and any other value,
						// for example "3", shows it formatted through tx_tick. A null count throws
						// here.
						payCountText.setVisibility(parser.getSummary().getPayCount().equals("0")?View.GONE:View.VISIBLE);
						payCountText.setText(Html.fromHtml(getString(R.string.tx_tick, parser.getSummary().getPayCount())));
						shipCountText.setVisibility(parser.getSummary().getShipCount().equals("0")?View.GONE:View.VISIBLE);
						shipCountText.setText(Html.fromHtml(getString(R.string.tx_tick, parser.getSummary().getShipCount())));
						receiveCountText.setVisibility(parser.getSummary().getReceiveCount().equals("0")?View.GONE:View.VISIBLE);
						receiveCountText.setText(Html.fromHtml(getString(R.string.tx_tick, parser.getSummary().getReceiveCount())));
					}
				}, -1);
				
				user = ((Main)getActivity()).getUserInfo();
				
				phoneText.setVisibility(View.VISIBLE);
				
				// TextUtils.isEmpty treats null as empty, so a user with no name shows the phone
				// number as the title.
				if (TextUtils.isEmpty(user.getName())) {
					nameText.setText(user.getPhone());
				} else {
					nameText.setText(user.getName());
				}
				phoneText.setText(PriceFormatter.maskPhone(user.getPhone()));
				// Glide.with(this) ties the load to the fragment's lifecycle. The avatar gets
				// corners rounded with radius 5, and the default avatar shows while it loads or
				// when the URL is empty.
				Glide.with(this).load(user.getAvatarUrl()).transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 5)}).placeholder(R.mipmap.personal_icon_default_avatar).into(avatar);			
				// The sign-in entry and the logout button are shown only to logged-in users. The
				// else branch hides them again.
				getView().findViewById(R.id.ibt_qd).setVisibility(View.VISIBLE);
				logoutButton.setVisibility(View.VISIBLE);
			} else {
				// The logged-out state resets everything the logged-in branch may have shown
				// earlier: the sign-in entry, the avatar, the title, the phone, all four badges
				// and the logout button.
				getView().findViewById(R.id.ibt_qd).setVisibility(View.GONE);
				avatar.setImageResource(R.mipmap.personal_avatar_unlogin_normal);
				nameText.setText("登录");
				phoneText.setVisibility(View.GONE);
				
				payCountText.setVisibility(View.GONE);
				shipCountText.setVisibility(View.GONE);
				receiveCountText.setVisibility(View.GONE);
				returnCountText.setVisibility(View.GONE);
				logoutButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two dialing cases fill this variable.
		Intent intent = null;

		switch (v.getId()) {
		// The four order entries open MyOrder on different tabs through "POS": button1 opens 0,
		// button4 opens 1, button2 opens 2 and button3 opens 3.
		case R.id.button1:
			if (((Main)getActivity()).isLoggedIn()) {				
				startActivity(new Intent(getActivity(), MyOrder.class).putExtra("POS", 0));		
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.button2:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), MyOrder.class).putExtra("POS", 2));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.btn1: {//退出登录
			new ConfirmDialog(getActivity(), "是否要退出登录？", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm(boolean isConfirm, Bundle info) {
					if (isConfirm) {
						// Replace the stored user with one holding only the account and password
						UserInfo user=new UserInfo();
						// Reads the stored "USR" entry twice. It must be a non-null UserInfo, or
						// the cast or the getter call throws. Every field except phone and
						// password is dropped.
						user.setPhone(((UserInfo)MyApplication.getInstance().get("USR")).getPhone());
						user.setPassword(((UserInfo)MyApplication.getInstance().get("USR")).getPassword());
						MyApplication.getInstance().put("USR", user);
						// Clearing the session id together with the user is what makes the app
						// logged out for later requests.
						AppConfig.getInstance().setSid("");
						startActivity(new Intent(getActivity(), Login.class));
						// Finishing the host removes it from the back stack, so pressing back on
						// Login does not return to this logged-in page.
						getActivity().finish();
					}
				}
			}, true).show();

			break;
		}
		case R.id.button3:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), MyOrder.class).putExtra("POS", 3));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.button4:
			if (((Main)getActivity()).isLoggedIn()) {				
				startActivity(new Intent(getActivity(), MyOrder.class).putExtra("POS", 1));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.button5:
			if (((Main)getActivity()).isLoggedIn()) {
				// Opens the built-in browser on a relative page path, titled by the "TITLE" extra.
				startActivity(new Intent(getActivity(), IBrowser.class).putExtra("TITLE", "订单统计").putExtra("HIDE", true)
						.putExtra("URL","yh_points_syjl.html?"));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			break;
		case R.id.button6:
			if (((Main)getActivity()).isLoggedIn()) {				
				startActivity(new Intent(getActivity(), MyVouchers.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.button7:
			if (((Main)getActivity()).isLoggedIn()) {			
				startActivity(new Intent(getActivity(), MyCollect.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.button8:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), MyRecords.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			break;
		case R.id.button10:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), SystemSet.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			
			break;
		// No login check here. The number comes straight from Main's current UserInfo. ACTION_DIAL
		// only opens the dialer, so no call permission is needed.
		case R.id.button11:			
			
			
			intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + ((Main)getActivity()).getUserInfo().getServicePhone()));
			startActivity(intent);
			
			break;
		case R.id.button9:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), MyComplain.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			break;
		case R.id.ibt_qd:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), SignActivity.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			break;
		// The message centre opens without a login check, as do help and about below.
		case R.id.bt_msg:
			startActivity(new Intent(getActivity(), AYMessage.class));
			break;
		case R.id.personal_layout:
			if (((Main)getActivity()).isLoggedIn()) {
				startActivity(new Intent(getActivity(), PersonalInfo.class));
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			break;
		case R.id.button12:			
				startActivity(new Intent(getActivity(), IBrowser.class).putExtra("TITLE", "使用帮助")
						.putExtra("URL","gg_system_help.html?id=1&"));
			break;
		case R.id.button13:
			startActivity(new Intent(getActivity(), About.class));
			break;
		// The hotline text dials a fixed number rather than one taken from user info.
		case R.id.set:
			intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:0000-0000000"));
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The listener ignores the result, so the dialog only informs and changes no state.
	 */
	public void showNoFunctionDialog() {
		new ConfirmDialog(getActivity(), R.string.HINT_NO_FUNCTION, new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm(boolean isCancel, Bundle info) {
				
			}
		}, true).show();
	}
}
