/*
 * Binds a list of Coupon objects to coupon cards. Each card is greyed out and labelled when the
 * coupon is used or expired, and shown in the active style otherwise. activitySource, fixed at
 * construction, decides what tapping a valid card's right-hand area does. From the payment flow,
 * the tap broadcasts the coupon id and closes the list. From My Coupons, it returns a result code
 * and closes. The hosting context must be a MyCouponsActivity for either action to work.
 */
package cn.com.ixratra.sepreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.MyCouponsActivity;
import cn.com.ixratra.sepreader.bean.Coupon;
import cn.com.ixratra.sepreader.utils.CommonUtils;

import com.JoyReading.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class CouponsAdapter extends BaseAdapter {
	public static final int SOURCE_SELECTCOUNPONS = 98;// 选择优惠券用于支付
	public static final int SOURCE_MYCOUNPONS = 99;// 我的优惠券
	/**
	 * Selects the click action for valid coupons. Any value other than the two constants leaves
	 * that action off.
	 */
	private int activitySource = 0; // Activity的来源
	private Context context;
	private ArrayList<Coupon> coupons;

	public CouponsAdapter(Context context, ArrayList<Coupon> coupons,
			int activitySource) {
		this.context = context;
		this.coupons = coupons;
		this.activitySource = activitySource;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Coupon getItem(int position) {
		return coupons == null ? null : coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getItem returns null only when coupons is null. In that case getCount is 0, so getView
		// is not reached.
		final Coupon coupon = getItem(position);
		boolean isOutDated = coupon.getisOutDated();
		boolean isApply = coupon.getisApply();
		final Holder holder;
		// Holder pattern: the first bind looks up the views and stores them on the row with
		// setTag, and recycled rows fetch them back with getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupons, null);
			holder = new Holder();
			holder.couponLogo = (ImageView) convertView
					.findViewById(R.id.coupon_logo);
			holder.couponsText01 = (TextView) convertView
					.findViewById(R.id.coupon_text01);
			holder.couponsText02 = (TextView) convertView
					.findViewById(R.id.coupon_text02);
			holder.couponsText03 = (TextView) convertView
					.findViewById(R.id.coupon_text03);
			holder.couponsText04 = (TextView) convertView
					.findViewById(R.id.coupon_text04);
			holder.couponUseContainer = (ViewGroup) convertView
					.findViewById(R.id.coupon_use_container);
			holder.couponAllContainer = (ViewGroup) convertView
					.findViewById(R.id.coupon_all_container);
			holder.couponSecondContainer = (ViewGroup) convertView
					.findViewById(R.id.coupon_second_container);
			holder.couponDivider = (ViewGroup) convertView
					.findViewById(R.id.right_container);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The validity text is rebuilt on every bind from the coupon's start and end times.
		holder.couponsText03.setText("有效期：" + coupon.getStartTime() + "─"
				+ coupon.getEndTime());
		// Colours, icon and label are set in both branches because rows are recycled. Otherwise a
		// used coupon's grey styling would carry over to a valid one. When a coupon is both used
		// and expired, the "used" label wins.
		if ((isOutDated || isApply)) {
			holder.couponSecondContainer.setBackgroundColor(Color
					.parseColor("#D6D6D6"));
			holder.couponLogo
					.setBackgroundResource(R.drawable.icon_ticket_grey);
			holder.couponsText01.setTextColor(Color.parseColor("#9e9e9e"));
			holder.couponsText02.setTextColor(Color.parseColor("#9e9e9e"));
			holder.couponsText03.setTextColor(Color.parseColor("#9e9e9e"));
			holder.couponsText04.setTextColor(Color.parseColor("#9e9e9e"));
			if (isApply) {
				holder.couponsText04.setText("已经使用");
			} else if (isOutDated) {
				holder.couponsText04.setText("已过期");
			}

		} else {
			holder.couponSecondContainer.setBackgroundColor(Color
					.parseColor("#FED129"));
			holder.couponLogo.setBackgroundResource(R.drawable.icon_ticket_yellow);
			holder.couponsText01.setTextColor(Color.parseColor("#b02e00"));
			holder.couponsText02.setTextColor(Color.parseColor("#b02e00"));
			holder.couponsText03.setTextColor(Color.parseColor("#b02e00"));
			holder.couponsText04.setTextColor(Color.parseColor("#b02e00"));
			holder.couponsText04.setText("立即使用");

		}
		// 过期或者已使用的优惠券不可以选择
		if ((isOutDated || isApply)) {
			// The listener is cleared explicitly so a recycled row that once held a valid coupon
			// cannot still be tapped.
			holder.couponDivider.setOnClickListener(null);
		} else {
			if(this.activitySource == SOURCE_SELECTCOUNPONS){ // 选择优惠券后通知支付
				
				// Payment selection: broadcasts the PayUtil coupon action carrying the coupon id
				// as "preferentialid", then closes the coupon list. The fast-double-click guard
				// stops a repeated broadcast.
				holder.couponDivider.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
	
								if(CommonUtils.isFastDoubleClick()) return;// 防止多次点击
								
								Intent intent = new Intent("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
								intent.putExtra("preferentialid", "" + coupon.getCouponId());
								context.sendBroadcast(intent);
								((MyCouponsActivity) context).finish();
							}
						});
			}
			else if(this.activitySource == SOURCE_MYCOUNPONS){ // 从我的优惠券进入优惠券页
				// Opened from My Coupons: tapping a valid coupon hands result code 10086 back to
				// the calling activity and closes the list.
				holder.couponDivider.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MyCouponsActivity) context).setResult(10086);
								((MyCouponsActivity) context).finish();
							}
						});
			}
			else{
				holder.couponDivider.setOnClickListener(null);
			}
			
		}
		// An empty listener still makes the container clickable, so taps on it are consumed and do
		// nothing.
		holder.couponUseContainer
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		return convertView;
	}

	class Holder {
		private ImageView couponLogo;
		private TextView couponsText01;
		private TextView couponsText02;
		private TextView couponsText03;
		private TextView couponsText04;
		private ViewGroup couponUseContainer;
		private ViewGroup couponAllContainer;
		private ViewGroup couponSecondContainer;
		private ViewGroup couponDivider;
	}
}
