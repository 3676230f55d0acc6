/*
 * Lets the user pick a city. A province list comes from CityViewModel, and selecting a province
 * asks the view model for its cities, which fill a three-column grid. A location result instead
 * fills the grid with sections for the current location, recently picked cities kept in
 * SettingPreferences, and hot cities. Tapping a city records it in preferences and finishes with
 * RESULT_OK, putting the label and value in the extras. Each observer refills the same backing
 * ArrayList that its adapter was built with, reporting a removal and then an insertion.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.CityItemData
import com.selrito.jzjx.commonlib.data.server.City
import com.selrito.jzjx.commonlib.data.server.Province
import com.selrito.jzjx.commonlib.databinding.ActivityCityBinding
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.ui.adapter.CityAdapter
import com.selrito.jzjx.commonlib.ui.adapter.ProvinceAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.CityViewModel

class CityActivity : BaseActivity<ActivityCityBinding>() {

    private val viewModel: CityViewModel by viewModels()

    private var provinceAdapter: ProvinceAdapter? = null

    /**
     * Shared by reference with provinceAdapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private val provinceList = ArrayList<Province>()

    private var cityAdapter: CityAdapter? = null

    private val cityList = ArrayList<CityItemData>()

    override fun initView() {
        binding.cityTitlebar.setOnBackClickListener {
            finish()
        }

        //设置省份
        provinceAdapter = ProvinceAdapter(provinceList).apply {
            setOnSelectedListener {
                // A province with a null value requests cities with an empty string.
                viewModel.requestCity(it.value ?: "")
            }
        }
        binding.provinceRv.apply {
            layoutManager = LinearLayoutManager(this@CityActivity)
            adapter = provinceAdapter
            itemAnimator = null
        }

        binding.cityRv.apply {
            layoutManager = GridLayoutManager(this@CityActivity, 3)
            addItemDecoration(CityAdapter.ItemDecoration())
            itemAnimator = null
        }
        cityAdapter = CityAdapter(cityList).apply {
            setOnCityClickListener {
                SettingPreferences.instance().apply {
                    locCity = City(it.cityLabel, it.cityLabel)
                    val temp = commonCity
                    // Duplicates are detected by city value. A value already in the saved list
                    // leaves the list unchanged; a new one is appended at the end.
                    if (temp.firstOrNull { city ->
                            city.value == it.cityValue
                        } == null) {
                        val tempList = temp.toMutableList()
                        tempList.add(City(it.cityLabel, it.cityValue))
                        commonCity = tempList
                        LogUtil.i("CommonCity", "Set ${tempList.first().label}")
                    } else {
                        LogUtil.i("CommonCity", "No Set")
                    }
                }
                // Callers read the label as city_name and the value as city_id. When the activity
                // was started without a launcher, this result reaches no one.
                Intent().apply {
                    putExtra("city_name", it.cityLabel)
                    putExtra("city_id", it.cityValue)
                }.also {
                    setResult(RESULT_OK, it)
                }
                finish()
            }
        }
        binding.cityRv.adapter = cityAdapter

        // Observers are attached before requestProvince so its response is handled by this screen.
        initData()

        viewModel.requestProvince()

    }

    private fun initData() {

        viewModel.provinceData.observe(this) {
            if (it.isSuccess) {
                // Example: with 34 old rows, rows 0 to 33 are reported removed. Because the list
                // is empty after clear, currentPos is 0 and the new provinces are inserted from 0.
                val oldPos = provinceList.size
                provinceList.clear()
                provinceAdapter?.notifyItemRangeRemoved(0, oldPos)
                val currentPos = provinceList.size
                provinceList.addAll(it.data)
                provinceAdapter?.notifyItemRangeInserted(currentPos, it.data.size)
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.cityData.observe(this) {
            if (it.isSuccess) {
                val oldPos = cityList.size
                cityList.clear()
                cityAdapter?.notifyItemRangeRemoved(0, oldPos)
                // Server cities become TYPE_CITY rows through toCityItem's default type.
                cityList.addAll(it.data.map { city -> city.toCityItem() })
                cityAdapter?.notifyItemRangeInserted(0, cityList.size)
            } else {
              ToastUtils.showShort(it.msg)
            }
        }

        // Builds a sectioned list in this order: a header, the located city, optional recent
        // cities and optional hot cities, each section after the first led by a type-1 header row
        // with an empty value. For example, 2 saved cities and 5 hot cities give 1+1+1+2+1+5 = 11
        // rows.
        viewModel.locationData.observe(this) {
            if (!it.isSuccess) {
                ToastUtils.showShort(it.msg)
                return@observe
            }
            val oldPos = cityList.size
            cityList.clear()
            cityAdapter?.notifyItemRangeRemoved(0, oldPos)

            val tempList = ArrayList<CityItemData>()
            tempList.add(object : CityItemData {
                override val type: Int
                    get() = 1

                override val cityLabel: String
                    get() = "当前位置"

                override val cityValue: String
                    get() = ""

            })
            // The located city is marked TYPE_LOC so the adapter can tell it apart from ordinary
            // city rows.
            tempList.add(it.data.curCity.toCityItem(CityItemData.TYPE_LOC))

            val commonList = SettingPreferences.instance().commonCity
            // The recent-visit header is added only when the saved list has entries, and the same
            // applies to hot cities below.
            if (commonList.isNotEmpty()) {
                tempList.add(object : CityItemData {
                    override val type: Int
                        get() = 1

                    override val cityLabel: String
                        get() = "最近访问"

                    override val cityValue: String
                        get() = ""

                })
                tempList.addAll(commonList.map { city -> city.toCityItem() })
            }

            val hotList = it.data.hotCities
            if (hotList.isNotEmpty()) {
                tempList.add(object : CityItemData {
                    override val type: Int
                        get() = 1

                    override val cityLabel: String
                        get() = "热门推荐"

                    override val cityValue: String
                        get() = ""

                })
                tempList.addAll(it.data.hotCities.map { city -> city.toCityItem() })
            }

            cityList.addAll(tempList)
            // All old rows were reported removed above, so the whole new list is inserted from
            // position 0.
            cityAdapter?.notifyItemRangeInserted(0, cityList.size)

        }

    }

    companion object {
        /**
         * A null context does nothing. With a launcher, the picked city comes back to the caller's
         * result callback; without one, the screen is opened plainly and its result is dropped.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?) {
            context ?: return
            val tempIntent = Intent(context, CityActivity::class.java)
            if (launcher == null) {
                context.startActivity(tempIntent)
            } else {
                launcher.launch(tempIntent)
            }
        }
    }
}

/** A server city as a row of the city list: the label is shown and the value is what a pick keeps. */
private fun City.toCityItem(itemType: Int = CityItemData.TYPE_CITY): CityItemData = object : CityItemData {
    // A null value or label from the server becomes an empty string, so rows never hold null.
    override val cityValue: String get() = value ?: ""
    override val cityLabel: String get() = label ?: ""
    override val type: Int get() = itemType
}
