package cn.com.broadlink.sdk.result.controller;

public class BLSubDevListResult extends cn.com.broadlink.sdk.result.controller.BLSubdevResult {

	private BLSubDevListInfo info;

	/**
	 * @return {@link #info}
	 */
	public BLSubDevListInfo getInfo() {
		return info;
	}

	/** getInfo 的另一个名字（DeviceConfigManager 这样调用） */
	public BLSubDevListInfo a() {
		return getInfo();
	}

	/**
	 * @param info 要设置的 info
	 */
	public void setInfo(BLSubDevListInfo info) {
		this.info = info;
	}

}
