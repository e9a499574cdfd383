/*
 * Plain coupon record with an id, expired and applied flags, and start and end times kept as
 * strings. The fields are public and are also exposed through accessors, so both routes reach the
 * same data. The boolean accessors are getisOutDated/setOutDated and getisApply/setApply.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * 
 * <p>
 * Title: Coupon
 * </p>
 * <p>
 * Description: 优惠券
 * </p>
 * 
 */
public class Coupon {

	public long couponId;
	public boolean isOutDated;// 是否过期
	public boolean isApply;
	public String startTime;
	public String endTime;

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public boolean getisOutDated() {
		return isOutDated;
	}

	public void setOutDated(boolean isOutDated) {
		this.isOutDated = isOutDated;
	}

	public boolean getisApply() {
		return isApply;
	}

	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// Joins all five fields as "name: value" pairs, each followed by two spaces.
		return "couponId: " + couponId + "  " + "isOutDated: " + isOutDated
				+ "  " + "isApply: " + isApply + "  " + "startTime: "
				+ startTime + "  " + "endTime: " + endTime + "  ";
	}

}
