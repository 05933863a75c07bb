/*
 * Callback for a city picker. onSelected receives the chosen province, city and district beans,
 * and onCancel reports cancellation. Both methods are empty defaults, so a subclass overrides only
 * what it needs.
 */
package com.symetor.fintech.app.productions.bjtga.widget.citypicker.Interface;

import com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean.CityBean;
import com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean.DistrictBean;
import com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    /**
     * 选择事件
     *
     * @param province
     * @param city
     * @param district
     */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {}

    /**
     * 取消事件
     */
    public void onCancel() {}
}
