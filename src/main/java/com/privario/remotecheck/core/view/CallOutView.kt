/*
 * Call-out box with a title and a body text, inflated from a view binding. Text can come from the
 * titleText and contentText XML attributes at construction or from the title and content
 * properties. Those properties read and write the TextViews directly, so they hold no separate
 * state.
 */
package com.privario.remotecheck.core.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.ViewCallOutBinding

class CallOutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewCallOutBinding = ViewCallOutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Runs after the binding property is initialized, so the TextViews already exist when
     * attributes are applied.
     */
    init {
        setAttributeValues(attrs)
    }

    var title: CharSequence?
        get() = binding.txtTitleCallOut.text
        set(value) {
            binding.txtTitleCallOut.text = value
        }

    var content: CharSequence?
        get() = binding.txtContentCallOut.text
        set(value) {
            binding.txtContentCallOut.text = value
        }

    private fun setAttributeValues(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.CallOutView, 0, 0)
        assignAttributeValues(array)
        array.recycle()
    }

    private fun assignAttributeValues(array: TypedArray) {
        // indexCount covers only the attributes actually present, so an absent attribute leaves
        // the inflated text unchanged.
        val n = array.indexCount
        if (n > 0) {
            var i = 0
            while (i < n) {
                val attr = array.getIndex(i)

                // Attributes other than the title and content texts are ignored.
                if (attr == R.styleable.CallOutView_titleText) {
                    binding.txtTitleCallOut.text = array.getString(attr)
                } else if (attr == R.styleable.CallOutView_contentText) {
                    binding.txtContentCallOut.text = array.getString(attr)
                }
                i++
            }
        }
    }
}
