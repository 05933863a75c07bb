/*
 * Validates date strings and builds a nested year, month and day PickerItem tree for a bounded
 * date range. buildDateItems makes one item per year. addMonthItems and addDayItems then add
 * children so that only the first and last year and month are clipped to the bounds, while the
 * months and days between them are full. daysInMonth supplies month lengths. Each label is the
 * number followed by a unit suffix from string resources.
 */
package com.syvonix.lib.applet.picker.util

import android.content.Context
import android.support.annotation.IntRange
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.ui.widget.picker.model.PickerItem
import java.text.SimpleDateFormat
import java.util.Locale

object DatePickerHelper {

    /**
     * The granularities dateOrDefault accepts, from year only to a full day.
     */
    private val DATE_PATTERNS = arrayListOf(
        "yyyy",
        "yyyy-MM",
        "yyyy-MM-dd"
    )

    // Returns value if it exactly matches one of the supported date patterns, else defValue.
    fun dateOrDefault(value: String, defValue: String): String {
        for (datePattern in DATE_PATTERNS) {
            val simpleDateFormat = SimpleDateFormat(datePattern, Locale.CHINA)
            // A parse failure throws, and swallowing it moves on to the next pattern, so a value
            // no pattern accepts ends at defValue.
            try {
                simpleDateFormat.parse(value)?.let {
                    // The round trip rejects input the parser still accepts. For example,
                    // "2023-05" parses under yyyy as 2023 but formats back as "2023", and "2023-5"
                    // under yyyy-MM formats back as "2023-05", so neither matches.
                    if (simpleDateFormat.format(it) == value) {
                        return value
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return defValue
    }

    /**
     * If firstYear is greater than lastYear, the range is empty and an empty list is returned.
     * Example: 2020-11-30 to 2021-01-02 gives 2020 with November (day 30 only) and December (days
     * 1–31), then 2021 with January (days 1–2).
     */
    fun buildDateItems(
        context: Context,
        firstYear: Int, firstMonth: Int, firstDay: Int,
        lastYear: Int, lastMonth: Int, lastDay: Int
    ): List<PickerItem> {
        val yearItems = ArrayList<PickerItem>()
        for (year in firstYear..lastYear) {
            val yearItem = PickerItem(
                "$year${context.getString(R.string.fin_time_picker_year)}"
            )
            addMonthItems(
                context, year, yearItem, firstYear, firstMonth, firstDay,
                lastYear, lastMonth, lastDay
            )
            yearItems.add(yearItem)
        }
        return yearItems
    }

    private fun addMonthItems(
        context: Context, year: Int, yearItem: PickerItem,
        firstYear: Int, firstMonth: Int, firstDay: Int,
        lastYear: Int, lastMonth: Int, lastDay: Int
    ) {
        // The firstYear branch is checked before lastYear, so when both bounds fall in the same
        // year it caps the months at lastMonth itself.
        when (year) {
            firstYear -> {
                val endMonth = if (year == lastYear) lastMonth else 12
                for (month in firstMonth..endMonth) {
                    val monthItem = PickerItem(
                        "$month${context.getString(R.string.fin_time_picker_month)}"
                    )
                    addDayItems(
                        context, year, month, monthItem, firstYear, firstMonth, firstDay,
                        lastYear, lastMonth, lastDay
                    )
                    yearItem.children.add(monthItem)
                }
            }
            // This is the last year of a multi-year range, running from January up to lastMonth.
            lastYear -> {
                for (month in 1..lastMonth) {
                    val monthItem = PickerItem(
                        "$month${context.getString(R.string.fin_time_picker_month)}"
                    )
                    addDayItems(
                        context, year, month, monthItem, firstYear, firstMonth, firstDay,
                        lastYear, lastMonth, lastDay
                    )
                    yearItem.children.add(monthItem)
                }
            }
            else -> {
                // Years strictly between the bounds get all twelve months.
                for (month in 1..12) {
                    val monthItem = PickerItem(
                        "$month${context.getString(R.string.fin_time_picker_month)}"
                    )
                    addDayItems(
                        context, year, month, monthItem, firstYear, firstMonth, firstDay,
                        lastYear, lastMonth, lastDay
                    )
                    yearItem.children.add(monthItem)
                }
            }
        }
    }

    private fun addDayItems(
        context: Context, year: Int, month: Int, monthItem: PickerItem,
        firstYear: Int, firstMonth: Int, firstDay: Int,
        lastYear: Int, lastMonth: Int, lastDay: Int
    ) {
        when {
            // Only the exact first month lands here, so later months of the first year fall
            // through to the full-month branch. When both bounds share a month, days run from
            // firstDay to lastDay; for example, 2021-03-05 to 2021-03-08 gives days 5–8.
            year == firstYear && month == firstMonth -> {
                val endDay = if (year == lastYear && month == lastMonth) lastDay else daysInMonth(
                    year,
                    month
                )
                for (day in firstDay..endDay) {
                    monthItem.children.add(
                        PickerItem(
                            "$day${context.getString(R.string.fin_time_picker_day)}"
                        )
                    )
                }
            }

            // The end month runs from day 1 to lastDay, which is used as given.
            year == lastYear && month == lastMonth -> {
                for (day in 1..lastDay) {
                    monthItem.children.add(
                        PickerItem(
                            "$day${context.getString(R.string.fin_time_picker_day)}"
                        )
                    )
                }
            }

            else -> {
                // Every other month lists all its days, and February's length follows the
                // leap-year rule in daysInMonth.
                for (day in 1..daysInMonth(
                    year,
                    month
                )) {
                    monthItem.children.add(
                        PickerItem(
                            "$day${context.getString(R.string.fin_time_picker_day)}"
                        )
                    )
                }
            }
        }
    }

    /**
     * Gives Gregorian month lengths. A month outside 1–12 gives 0, which leaves the caller's day
     * loop empty.
     */
    private fun daysInMonth(year: Int, @IntRange(from = 1L, to = 12L) month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> {
                31
            }

            2 -> {
                // && binds tighter than ||, so 2024 and 2000 count as leap years (29 days) and
                // 1900 does not (28 days).
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    29
                } else {
                    28
                }
            }

            4, 6, 9, 11 -> {
                30
            }

            else -> {
                0
            }
        }
    }

    /**
     * Left-pads a one-character value with a zero, so "7" becomes "07". Empty and longer strings
     * come back unchanged.
     */
    fun padZero(value: String): String {
        return if (value.length == 1) "0$value" else value
    }
}
