/*
 * Wraps a two-column OptionsPickerView filled from China: getCities supplies the first column and
 * getDistricts the list shown for each of its entries. The chosen pair is kept as two indexes. On
 * confirm, the picker's callback stores them and passes the matching strings to an optional
 * listener. The second constructor preselects a given pair.
 */
package com.zu.caeexpo.controls;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zu.caeexpo.common.China;

import java.util.ArrayList;

public class ChinaCitySingleChoiceDialog {
    OptionsPickerView pvOptions;
    /**
     * Index into getCities; cityIndex indexes the getDistricts list at this position, so the two
     * must be set together.
     */
    int provinceIndex;
    int cityIndex;
    China china = new China();
    ChinaCitySingleChoiceDialogEventListener chinaCitySingleChoiceDialogEventListener;

    public void setChinaCitySingleChoiceDialogEventListener(ChinaCitySingleChoiceDialogEventListener chinaCitySingleChoiceDialogEventListener) {
        this.chinaCitySingleChoiceDialogEventListener = chinaCitySingleChoiceDialogEventListener;
    }

    public String getProvince() {
        return china.getCities().get(provinceIndex);
    }

    /**
     * Reads the second column through provinceIndex, so it is only valid while cityIndex fits that
     * entry's list.
     */
    public String getCity() {
        return china.getDistricts().get(provinceIndex).get(cityIndex);
    }

    public ChinaCitySingleChoiceDialog(Context context) {
        // 选项选择器
        pvOptions = new OptionsPickerView(context);
        // The same China lists feed the picker and getProvince/getCity, which keeps picker
        // positions and returned strings aligned.
        pvOptions.setPicker(china.getCities(), china.getDistricts(), true);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, true, true);
        pvOptions.setSelectOptions(0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options3 is ignored because only two columns are set.
                provinceIndex = options1;
                cityIndex = options2;
                if (chinaCitySingleChoiceDialogEventListener != null) {
                    chinaCitySingleChoiceDialogEventListener.onPositiveButtonClick(getProvince(), getCity());
                }
            }
        });
    }

    public ChinaCitySingleChoiceDialog(Context context, String province, String city) {
        // 选项选择器
        pvOptions = new OptionsPickerView(context);
        ArrayList<String> provinces = china.getCities();
        ArrayList<ArrayList<String>> cities = china.getDistricts();
        // 未找到的省份或城市默认选中第一项
        provinceIndex = Math.max(0, provinces.indexOf(province));
        // The city is searched only inside the resolved province's list. Example: a province that
        // is not found gives index 0, and a city from another province then also falls back to 0.
        cityIndex = Math.max(0, cities.get(provinceIndex).indexOf(city));
        pvOptions.setPicker(provinces, cities, true);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, true, true);
        pvOptions.setSelectOptions(provinceIndex, cityIndex);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                provinceIndex = options1;
                cityIndex = options2;
                if (chinaCitySingleChoiceDialogEventListener != null) {
                    chinaCitySingleChoiceDialogEventListener.onPositiveButtonClick(getProvince(), getCity());
                }
            }
        });
    }

    public void show() {
        pvOptions.show();
    }

    public interface ChinaCitySingleChoiceDialogEventListener {
        void onPositiveButtonClick(String province, String city);
    }
}
