/*
 * Intro screen for a numbered activity, built on StickyHeaderScrollLayout with separate header,
 * content and footer layouts. Each setter stores its value first and then notifies the base class
 * through the matching on...Changed call. The bind methods then copy that stored state into the
 * inflated views. A tap on the footer's start button is forwarded to onStartClicked.
 */
package com.privario.remotecheck.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.privario.remotecare.core.R
import com.privario.sabretooth.util.text.defaultBulletRadius
import com.privario.sabretooth.util.text.defaultGapWidth
import com.privario.sabretooth.util.text.updateBulletSpans

class ActivityIntroView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : StickyHeaderScrollLayout(context, attrs, defStyleAttr) {

    private var activityNumber: Int = 0

    @StringRes
    private var activityTitleResId: Int = 0

    var content: CharSequence? = null
        set(value) {
            field = value
            onContentChanged()
        }

    var footerButtonText: CharSequence? = null
        set(value) {
            field = value
            onFooterChanged()
        }

    var onStartClicked: (() -> Unit)? = null

    var isFooterButtonEnabled: Boolean = true
        set(value) {
            field = value
            onFooterChanged()
        }

    init {
        setLayoutIds(R.layout.view_intro_header, R.layout.view_intro_content, R.layout.view_intro_footer)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ActivityIntroView)
            // If an attribute is missing, the current value is kept, which is 0 for both the
            // number and the title.
            activityNumber = array.getInt(R.styleable.ActivityIntroView_number, activityNumber)
            activityTitleResId = array.getResourceId(R.styleable.ActivityIntroView_titleText, activityTitleResId)
            // This assignment goes through the setter, so onContentChanged already runs during
            // construction.
            content = array.getString(R.styleable.ActivityIntroView_contentText)
            array.recycle()
        }
    }

    override fun bindHeaderView(headerView: View) {
        // A zero id means no title was supplied, so neither the number nor the title is written
        // and the header keeps its inflated text.
        if (activityTitleResId != 0) {
            headerView.findViewById<TextView>(R.id.txt_number)!!.text = activityNumber.toString()
            headerView.findViewById<TextView>(R.id.txt_title)!!.setText(activityTitleResId)
        }
    }

    override fun bindContentView(contentView: View) {
        val txtIntro = contentView.findViewById<TextView>(R.id.txt_intro)!!
        txtIntro.text = content
        // The text is read back from the TextView so that bullet spans are restyled using the
        // view's gap width, bullet radius and current text color.
        txtIntro.text = txtIntro.text.updateBulletSpans(
            txtIntro.defaultGapWidth, txtIntro.currentTextColor, txtIntro.defaultBulletRadius)
    }

    override fun bindFooterView(footerView: View) {
        val button = footerView.findViewById<Button>(R.id.btn_start)!!
        // The callback is looked up at click time, so assigning onStartClicked later takes effect
        // without rebinding.
        button.setOnClickListener {
            onStartClicked?.invoke()
        }
        button.text = footerButtonText
        button.isEnabled = isFooterButtonEnabled
    }

    fun setActivityData(number: Int, @StringRes titleResId: Int) {
        activityNumber = number
        activityTitleResId = titleResId
        onHeaderChanged()
    }
}
