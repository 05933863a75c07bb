/*
 * Picker callback in which every level arrives as CustomCityData. Both methods are empty defaults,
 * so a subclass overrides only the events it handles.
 */
package com.symetor.fintech.app.productions.bjtga.widget.citypicker.Interface;

import com.symetor.fintech.app.productions.bjtga.widget.citypicker.bean.CustomCityData;

public abstract class OnCustomCityPickerItemClickListener {
    /**
     * 选择事件
     *
     * @param provinceData
     * @param cityData
     * @param districtData
     */
    public void onSelected(CustomCityData provinceData, CustomCityData cityData, CustomCityData districtData) {}

    /**
     * 取消事件
     */
    public void onCancel() {}
}
