/*
 * Collects a manually entered run (start date and time, distance, duration) and sends it to the
 * server through UsersApiServer.createRun. Distance and duration come from betterpickers dialogs
 * that call back into onDialogNumberSet and onDialogHmsSet, told apart by reference codes; the
 * start time comes from DateDisplayPicker followed by a TimePickerDialog. Those callbacks store
 * the chosen values in fields, which onClickButtonCreateRun validates and turns into meters, total
 * seconds and a UTC timestamp. onViewCreated sets mUnitUserInMeters before prepareViews, since
 * labels, picker references and the distance sent all branch on it. A successful response sets the
 * activity result to OK, may open EditRunDetailsActivity for the new run, and closes the host
 * activity.
 */
package com.alterio.ui.profile.myruns

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment
import com.crashlytics.android.Crashlytics
import com.alterio.R
import com.alterio.helper.ViewHelper
import com.alterio.io.request.JacksonMapper
import com.alterio.io.server.UsersApiServer
import com.alterio.models.UserLogged
import com.alterio.models.profile.Run
import com.alterio.ui.BaseFragment
import com.alterio.ui.widget.picker.DateDisplayPicker
import com.alterio.ui.widget.text.CustomTextView
import com.alterio.utils.DateHelper
import com.alterio.utils.UnitsUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Calendar

class CreateRunFragment : BaseFragment(), NumberPickerDialogFragment.NumberPickerDialogHandlerV2,
    HmsPickerDialogFragment.HmsPickerDialogHandlerV2 {

    /**
     * Passed as the last argument of UsersApiServer.createRun.
     */
    val TAG: String = CreateRunFragment::class.java.simpleName
    /**
     * Minimum duration in seconds; it is only checked when hours and minutes are both zero, so 0h
     * 0m 4s is rejected but 0h 1m 0s passes.
     */
    private val MIN_DURATION_RUN = 5
    /**
     * Minimum distance in meters; a distance entered in miles is converted with
     * UnitsUtils.getMetersFromMiles before being compared with it.
     */
    private val MIN_DISTANCE_RUN = 5

    /**
     * Number picker for distance in meters.
     */
    private val NUM_PICKER_REFERENCE_DISTANCE_METERS = 1
    /**
     * Number picker for distance in miles.
     */
    private val NUM_PICKER_REFERENCE_DISTANCE_MILES = 2
    /**
     * Time picker for duration.
     */
    private val NUM_PICKER_REFERENCE_DURATION = 3

    /**
     * Only one of these two is used, chosen by mUnitUserInMeters; onDialogNumberSet fills
     * whichever matches the picker reference.
     */
    private var mDistanceInMetersSelected: Double = 0.0
    private var mDistanceInMilesSelected: Double = 0.0

    /**
     * Duration as picked in the HMS dialog; fed back to the picker as its starting value and
     * summed by getTotalDurationInSeconds.
     */
    private var mHoursSelectedDuration: Int = 0
    private var mMinutedSelectedDuration: Int = 0
    private var mSecondsSelectedDuration: Int = 0

    /**
     * Start time of day from the TimePickerDialog; 0/0 until a time is chosen, and combined with
     * the picked date in getStartTimeRun.
     */
    private var mHoursSelectedStartDate: Int = 0
    private var mMinutedSelectedStartDate: Int = 0

    private var mUnitUserInMeters: Boolean = true

    fun newInstance(): CreateRunFragment {
        return CreateRunFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mUser = UserLogged.getUserLogged()
        // Throws if there is no logged user; the unit is read once per view creation and drives
        // every later distance branch.
        mUnitUserInMeters = UnitsUtils.isUnitMetrical(mUser!!.distanceUnit)

        prepareViews()
    }

    private fun prepareViews() {
        view!!.findViewById<CustomTextView>(R.id.title_distance_create_run).text =
                getString(R.string.distance_unit_user, if (mUnitUserInMeters) getString(R.string.meters) else getString(R.string.miles).toLowerCase()
                )
        view!!.findViewById<CustomTextView>(R.id.input_distance_run).hint =
                getString(R.string.enter_distance_unit_user, if (mUnitUserInMeters) getString(R.string.meters) else getString(R.string.miles).toLowerCase())
        view!!.findViewById<RelativeLayout>(R.id.container_start_date_run).setOnClickListener {
            // Taps anywhere on the start date row are forwarded to the date picker itself.
            view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run).performClick()
        }
        view!!.findViewById<RelativeLayout>(R.id.layout_distance_run)
            .setOnClickListener { onDistanceClicked(it) }
        view!!.findViewById<RelativeLayout>(R.id.layout_duration_run)
            .setOnClickListener { onDurationClicked(it) }
        // The date picker starts at today and is given the current time as its maximum; picking a
        // date then opens the time dialog, so date and time are chosen in that order.
        view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run).setDateNow(true)
        view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run).setMaxTime(Calendar.getInstance().timeInMillis)
        view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run)
            .setListener { showTimePickerDialog() }
        view!!.findViewById<CustomTextView>(R.id.time_start_date_run)
            .setOnClickListener { showTimePickerDialog() }

        view!!.findViewById<CardView>(R.id.button_create_run)
            .setOnClickListener { onClickButtonCreateRun(it) }
    }

    private fun getValueInputDistance(): Double {
        return if (!TextUtils.isEmpty(view!!.findViewById<CustomTextView>(R.id.input_distance_run).text)) view!!.findViewById<CustomTextView>(
            R.id.input_distance_run
        ).text.toString().toDouble() else 0.0
    }

    private fun onDistanceClicked(v: View) {
        ViewHelper.hideKeyboard(activity!!)
        ViewHelper.blockViewShortTime(v)

        val npb = NumberPickerBuilder()
            .setLabelText(if (mUnitUserInMeters) getString(R.string.meters) else getString(R.string.miles).toLowerCase())
            .setFragmentManager(fragmentManager)
            .setPlusMinusVisibility(View.GONE)
            .setDecimalVisibility(View.VISIBLE)
            .setStyleResId(R.style.BetterPickersDialogFragment_Light)
            .setReference(if (mUnitUserInMeters) NUM_PICKER_REFERENCE_DISTANCE_METERS else NUM_PICKER_REFERENCE_DISTANCE_MILES)
            .setTargetFragment(this)
        val valueInput = getValueInputDistance()
        // Preloads the dialog with the distance already shown, or 0 when the field is empty.
        if (valueInput == 0.0) {
            npb.setCurrentNumber(0)
        } else {
            npb.setCurrentNumber(BigDecimal.valueOf(valueInput))
        }
        npb.show()
    }

    private fun onDurationClicked(v: View) {
        ViewHelper.hideKeyboard(activity!!)
        ViewHelper.blockViewShortTime(v)

        HmsPickerBuilder()
            .setTime(mHoursSelectedDuration, mMinutedSelectedDuration, mSecondsSelectedDuration)
            .setFragmentManager(fragmentManager)
            .setStyleResId(R.style.BetterPickersDialogFragment_Light)
            .setReference(NUM_PICKER_REFERENCE_DURATION)
            .setTargetFragment(this)
            .show()
    }

    override fun onDialogNumberSet(
        reference: Int,
        number: BigInteger?,
        decimal: Double,
        isNegative: Boolean,
        fullNumber: BigDecimal?
    ) {
        // Any reference other than meters is treated as miles.
        if (reference == NUM_PICKER_REFERENCE_DISTANCE_METERS) {
            mDistanceInMetersSelected = fullNumber!!.toDouble()
        } else {
            mDistanceInMilesSelected = fullNumber!!.toDouble()
        }
        // A zero distance clears the field so its hint shows again; the stored value stays 0.0 and
        // is rejected on submit.
        view!!.findViewById<CustomTextView>(R.id.input_distance_run).text = if (fullNumber.toDouble() == 0.0) "" else "" + fullNumber
    }

    override fun onDialogHmsSet(
        reference: Int,
        isNegative: Boolean,
        hours: Int,
        minutes: Int,
        seconds: Int
    ) {
        // Only the duration reference is handled; other references are ignored.
        if (reference == NUM_PICKER_REFERENCE_DURATION) {
            mHoursSelectedDuration = hours
            mMinutedSelectedDuration = minutes
            mSecondsSelectedDuration = seconds
            if (hours == 0 && minutes == 0 && seconds == 0) {
                view!!.findViewById<CustomTextView>(R.id.input_duration_run).text = ""
            } else {
                // Example: 1h 2m 5s is shown from 3725 total seconds.
                view!!.findViewById<CustomTextView>(R.id.input_duration_run).text =
                        DateHelper.getTimeForNotifications(getTotalDurationInSeconds())
            }
        }
    }

    /**
     * Pads to two digits for the HH:mm label: 7 gives "07", 12 stays "12".
     */
    private fun getNumberWithZeroToLeft(number: Int): String {
        return number.toString().padStart(2, '0')
    }

    private fun showTimePickerDialog() {
        val cal = Calendar.getInstance()
        // Defaults to one hour before now, wrapping past midnight: at 00:15 the hour is (0 + 23) %
        // 24 = 23. A stored value is reused when nonzero.
        val mHour = if (mHoursSelectedStartDate != 0) mHoursSelectedStartDate else (cal.get(Calendar.HOUR_OF_DAY) + 23) % 24
        val mMinute = if (mMinutedSelectedStartDate != 0) mMinutedSelectedStartDate else cal.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(context, { picker, hourOfDay, minute ->
            mHoursSelectedStartDate = hourOfDay
            mMinutedSelectedStartDate = minute
            view!!.findViewById<CustomTextView>(R.id.time_start_date_run).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(R.id.time_start_date_run).text =
                    getNumberWithZeroToLeft(hourOfDay) + ":" + getNumberWithZeroToLeft(minute)
        }, mHour, mMinute, true)

        timePickerDialog.setOnCancelListener {
            // If no time was ever chosen, the label shows "00:00", matching the 0/0 values
            // getStartTimeRun will then use.
            if (mHoursSelectedStartDate == 0 && mMinutedSelectedStartDate == 0) {
                view!!.findViewById<CustomTextView>(R.id.time_start_date_run).visibility = View.VISIBLE
                view!!.findViewById<CustomTextView>(R.id.time_start_date_run).text = "00:00"
            }
        }

        timePickerDialog.show()
    }

    private fun onClickButtonCreateRun(v: View) {
        // Checks run in a fixed order (date, distance, duration present, minimum duration) and
        // stop at the first failure with its own toast.
        if (TextUtils.isEmpty(view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run).text)) {
            Toast.makeText(context, getString(R.string.date_run_is_required), Toast.LENGTH_SHORT).show()
            return
        }
        if (!distanceIsAtLeastTheMin()) {
            return
        }
        if (mHoursSelectedDuration == 0 && mMinutedSelectedDuration == 0 && mSecondsSelectedDuration == 0) {
            Toast.makeText(context, getString(R.string.duration_run_is_required), Toast.LENGTH_SHORT).show()
            return
        }
        if (mHoursSelectedDuration == 0 && mMinutedSelectedDuration == 0 && mSecondsSelectedDuration < MIN_DURATION_RUN) {
            Toast.makeText(context, getString(R.string.min_duration_create_run, MIN_DURATION_RUN.toString()), Toast.LENGTH_SHORT).show()
            return
        }

        ViewHelper.blockViewShortTime(v)
        // Without a usable network no request is sent and no progress dialog is shown.
        if (!ViewHelper.checkNetworkValidAndShowToast(context!!)) return

        showDialog(getString(R.string.creating_run), true)
        UsersApiServer.createRun(
            if (mUnitUserInMeters) mDistanceInMetersSelected else UnitsUtils.getMetersFromMiles(mDistanceInMilesSelected),
            getTotalDurationInSeconds(),
            getStartTimeRun(),
            Response.Listener<String> { response ->
                if (!isAdded) return@Listener
                dismissDialog()
                try {
                    // Set before parsing, so the caller sees RESULT_OK even if the response cannot
                    // be parsed into a Run.
                    activity?.setResult(Activity.RESULT_OK)
                    val run = JacksonMapper.objectOrThrow(
                            JSONObject(response).getJSONObject("data").toString(),
                            Run::class.java)
                    Toast.makeText(context, getString(R.string.create_run_successfully), Toast.LENGTH_SHORT).show()
                    // The edit screen opens only when the parsed run carries an id; EXTRA_NEW_RUN
                    // is passed as false.
                    if (run?.idRun != null) {
                        val intent = Intent(context, EditRunDetailsActivity::class.java)
                        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run as Parcelable)
                        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    e.printStackTrace()
                }
                // Runs after the try block, so the screen closes whether or not parsing succeeded.
                activity!!.finish()
            },
            Response.ErrorListener { error: VolleyError ->
                Crashlytics.logException(error)
                if (!isAdded) return@ErrorListener
                dismissDialog()
                Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show()
            },
            TAG)
    }

    /**
     * Adds minutes times 60 and hours times 3600 to the seconds; example: 1h 2m 5s gives 5 + 120 +
     * 3600 = 3725.
     */
    private fun getTotalDurationInSeconds(): Int {
        var time = mSecondsSelectedDuration
        if (mMinutedSelectedDuration > 0) {
            time += mMinutedSelectedDuration * 60
        }
        if (mHoursSelectedDuration > 0) {
            time += mHoursSelectedDuration * 60 * 60
        }
        return time
    }

    private fun getStartTimeRun(): String {

        val startDateRun = view!!.findViewById<DateDisplayPicker>(R.id.datepicker_start_date_run).text.toString()

        // The date picker's text is expected in dd/MM/yyyy form.
        val date = DateHelper.parseDate(startDateRun, "dd/MM/yyyy")

        // Starts from the current moment, then overwrites day, month, year, hour and minute and
        // zeroes the seconds; the milliseconds of the current moment are left unchanged.
        val calendar = Calendar.getInstance()
        val localCalendar = Calendar.getInstance()
        localCalendar.time = date
        calendar.set(Calendar.DATE, localCalendar.get(Calendar.DATE))
        calendar.set(Calendar.MONTH, localCalendar.get(Calendar.MONTH))
        calendar.set(Calendar.YEAR, localCalendar.get(Calendar.YEAR))
        calendar.set(Calendar.HOUR_OF_DAY, mHoursSelectedStartDate)
        calendar.set(Calendar.MINUTE, mMinutedSelectedStartDate)
        calendar.set(Calendar.SECOND, 0)
        // Built from the local calendar, then shifted to UTC, and returned as Joda's ISO-8601
        // string.
        return DateTime(calendar).withZone(DateTimeZone.UTC).toString()
    }

    private fun distanceIsAtLeastTheMin(): Boolean {
        // Zero is reported as missing before the minimum is checked, so each case gets its own
        // message.
        if (mUnitUserInMeters) {
            if (mDistanceInMetersSelected == 0.0) {
                Toast.makeText(context, R.string.distance_run_is_required, Toast.LENGTH_SHORT).show()
                return false
            } else if (mDistanceInMetersSelected < MIN_DISTANCE_RUN) {
                Toast.makeText(
                    context,
                    getString(
                        R.string.min_distance_create_run,
                        MIN_DISTANCE_RUN.toString(),
                        getString(R.string.meters)
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        } else {
            if (mDistanceInMilesSelected == 0.0) {
                Toast.makeText(context, R.string.distance_run_is_required, Toast.LENGTH_SHORT).show()
                return false
            } else if (UnitsUtils.getMetersFromMiles(mDistanceInMilesSelected) < MIN_DISTANCE_RUN) {
                Toast.makeText(
                    context,
                    getString(
                        R.string.min_distance_create_run,
                        UnitsUtils.getMilesFromMeters(MIN_DISTANCE_RUN.toDouble(), 4).toString(),
                        getString(R.string.miles).toLowerCase()
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }

        return true
    }

    /**
     * Supplies fragment_create_run, the layout that holds every view id looked up in prepareViews
     * and the handlers.
     */
    override fun getLayoutResource(): Int {
        return R.layout.fragment_create_run
    }
}
