// Stand-in for AndroidPicker (WheelPicker): a date and a time of day (month counts from 1).
package com.github.gzuliyujiang.wheelpicker.entity

import java.io.Serializable
import java.util.Calendar
import java.util.Date

class DateEntity private constructor(val year: Int, val month: Int, val day: Int) : Serializable {
    companion object {
        @JvmStatic
        fun target(year: Int, month: Int, day: Int) = DateEntity(year, month, day)

        @JvmStatic
        fun target(date: Date): DateEntity {
            val c = Calendar.getInstance().apply { time = date }
            return DateEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        }
    }
}

class TimeEntity private constructor(val hour: Int, val minute: Int, val second: Int) : Serializable {
    companion object {
        @JvmStatic
        fun target(hour: Int, minute: Int, second: Int) = TimeEntity(hour, minute, second)

        @JvmStatic
        fun target(date: Date): TimeEntity {
            val c = Calendar.getInstance().apply { time = date }
            return TimeEntity(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        }
    }
}

class DatimeEntity : Serializable {
    var date: DateEntity = DateEntity.target(Date())
    var time: TimeEntity = TimeEntity.target(Date())

    fun toTimeInMillis(): Long {
        val c = Calendar.getInstance()
        c.clear()
        c.set(date.year, date.month - 1, date.day, time.hour, time.minute, time.second)
        return c.timeInMillis
    }

    companion object {
        @JvmStatic
        fun now() = DatimeEntity()

        @JvmStatic
        fun dayOnFuture(days: Int) = future(Calendar.DAY_OF_MONTH, days)

        @JvmStatic
        fun monthOnFuture(months: Int) = future(Calendar.MONTH, months)

        @JvmStatic
        fun yearOnFuture(years: Int) = future(Calendar.YEAR, years)

        private fun future(field: Int, amount: Int): DatimeEntity {
            val at = Calendar.getInstance().apply { add(field, amount) }.time
            return DatimeEntity().apply {
                date = DateEntity.target(at)
                time = TimeEntity.target(at)
            }
        }
    }
}
