/*
 * Builds one single-character EditText per code character from XML attributes and lays them out in
 * a centred row. Each box's text watcher moves focus forward, sends the joined text to the
 * listener after every change, and reports completion whenever all boxes are filled. Each box's
 * key listener handles delete on an empty box by clearing and focusing the box before it. The
 * constructor fills boxes in order, and the watchers and key listeners index it by their loop
 * position.
 */
package com.pelreza.escort_helper.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.pelreza.escort_helper.R

/**
 * A row of one-character boxes for the verification code the car shows. Typing moves to the next
 * box, delete on an empty box goes back; the listener hears every change and the full code.
 */
class VerificationCodeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * onTextChange gets the joined text after any change in any box. onComplete follows it each
     * time every box holds a character, so it can fire again after an edit that keeps the code
     * full.
     */
    interface OnCodeFinishListener {
        fun onTextChange(view: View?, content: String?)

        fun onComplete(view: View?, content: String?)
    }

    private val boxes = ArrayList<EditText>()
    private var listener: OnCodeFinishListener? = null

    /**
     * True only when every box holds a character; with zero boxes it is true.
     */
    val isInputCompleted: Boolean
        get() = boxes.all { it.text.isNotEmpty() }

    /**
     * Empty boxes add nothing, so a partial code is shorter than the box count: four boxes holding
     * "1", "", "3", "" give "13".
     */
    val result: String
        get() = boxes.joinToString("") { it.text.toString() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The attributes are read once here; the boxes are built from these values and never
        // re-read them.
        val a = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView)
        val number = a.getInteger(R.styleable.vericationCodeView_vcv_et_number, 4)
        // Value 1 is a hidden number, 2 is plain text and 3 is hidden text; 0 or any other value
        // gives plain numbers.
        val inputType = when (a.getInt(R.styleable.vericationCodeView_vcv_et_inputType, 0)) {
            1 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            2 -> InputType.TYPE_CLASS_TEXT
            3 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            else -> InputType.TYPE_CLASS_NUMBER
        }
        val width = a.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_width, dp(40))
        val textColor = a.getColor(R.styleable.vericationCodeView_vcv_et_text_color, Color.BLACK)
        val textSize = a.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_text_size, dp(18))
        val bg = a.getResourceId(R.styleable.vericationCodeView_vcv_et_bg, 0)
        val cursor = a.getResourceId(R.styleable.vericationCodeView_vcv_et_cursor, 0)
        val cursorVisible = a.getBoolean(R.styleable.vericationCodeView_vcv_et_cursor_visible, true)
        val spacing = a.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_spacing, dp(8))
        a.recycle()

        for (i in 0 until number) {
            val box = EditText(context)
            // Width is used for both sides, so the boxes are square. Only boxes after the first
            // get the start margin, so spacing appears only between boxes.
            box.layoutParams = LayoutParams(width, width).apply { if (i > 0) marginStart = spacing }
            box.gravity = Gravity.CENTER
            box.inputType = inputType
            // Each box holds at most one character, and a second character typed into a full box
            // is dropped rather than carried to the next box.
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.setTextColor(textColor)
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            box.isCursorVisible = cursorVisible
            if (bg != 0) box.setBackgroundResource(bg)
            // setTextCursorDrawable exists only from API 29, so older devices keep the default
            // cursor.
            if (cursor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) box.setTextCursorDrawable(cursor)
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Focus moves on only when the box gained text. The last box has no successor,
                    // so getOrNull gives null there and focus stays.
                    if (!s.isNullOrEmpty()) boxes.getOrNull(i + 1)?.requestFocus()
                    listener?.onTextChange(this@VerificationCodeView, result)
                    if (isInputCompleted) listener?.onComplete(this@VerificationCodeView, result)
                }
            })
            // Acts only on the key-down of delete in an empty box after the first: it clears and
            // focuses the previous box and consumes the event. Clearing fires that box's watcher,
            // so the listener hears the shorter code. Delete in a non-empty box falls through and
            // the EditText removes its own character.
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && i > 0) {
                    boxes[i - 1].text.clear()
                    boxes[i - 1].requestFocus()
                    true
                } else {
                    false
                }
            }
            boxes.add(box)
            addView(box)
        }
    }

    fun setOnCodeFinishedListener(listener: OnCodeFinishListener?) {
        this.listener = listener
    }

    /**
     * Truncates toward zero, so 40 at density 2.75 gives 110.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
