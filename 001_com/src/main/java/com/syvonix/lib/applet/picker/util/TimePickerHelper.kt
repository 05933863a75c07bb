/*
 * Validates hour:minute strings and builds an hour-to-minute PickerItem tree for a bounded time
 * range. buildTimeItems clips only the first and last hours to the bounds and gives every hour
 * between them minutes 0–59. Each label is the number followed by a unit suffix from resources.
 */
package com.syvonix.lib.applet.picker.util

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.ui.widget.picker.model.PickerItem

object TimePickerHelper {
    // Returns value if it is a valid "HH:mm" time, else defValue.
    fun timeOrDefault(value: String, defValue: String): String {
        // Accepts hours 0–23 and minutes 0–59 with one or two digits each, so "9:5" and "09:05"
        // pass, while "24:00" and "9:60" fall back to defValue.
        val regex = Regex("^(([0-1]?[0-9])|([2][0-3])):([0-5]?[0-9])$")
        return if (!regex.matches(value)) {
            defValue
        } else {
            value
        }
    }

    fun buildTimeItems(
        context: Context,
        firstHour: Int, firstMinute: Int, lastHour: Int, lastMinute: Int
    ): List<PickerItem> {
        val list = ArrayList<PickerItem>()
        // If firstHour is greater than lastHour, the result is an empty list.
        for (hour in firstHour..lastHour) {
            val hourItem = PickerItem(
                "$hour${context.getString(R.string.fin_time_picker_hour)}"
            )
            when (hour) {
                // This branch is checked before lastHour, so a range inside a single hour gives
                // minutes firstMinute to lastMinute; for example, 10:15 to 10:20 gives 15–20.
                firstHour -> {
                    val endMinute = if (hour == lastHour) lastMinute else 59
                    for (minute in firstMinute..endMinute) {
                        hourItem.children.add(
                            PickerItem(
                                "$minute${context.getString(R.string.fin_time_picker_minute)}"
                            )
                        )
                    }
                }

                lastHour -> {
                    // A negative lastMinute leaves the last hour with no minute children.
                    if (lastMinute >= 0) {
                        for (minute in 0..lastMinute) {
                            hourItem.children.add(
                                PickerItem(
                                    "$minute${context.getString(R.string.fin_time_picker_minute)}"
                                )
                            )
                        }
                    }
                }

                else -> {
                    for (minute in 0..59) {
                        hourItem.children.add(
                            PickerItem(
                                "$minute${context.getString(R.string.fin_time_picker_minute)}"
                            )
                        )
                    }
                }
            }
            list.add(hourItem)
        }
        return list
    }

    /**
     * Uses the same one-character zero padding as DatePickerHelper.padZero; for example, "5"
     * becomes "05".
     */
    fun padZero(value: String): String {
        return if (value.length == 1) "0$value" else value
    }
}
