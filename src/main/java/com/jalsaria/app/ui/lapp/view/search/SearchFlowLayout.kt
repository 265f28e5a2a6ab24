/*
 * Flow layout that shows search keywords as tappable text chips, wrapping them onto new rows.
 * setItems rebuilds the children from FlowModel items. onMeasure places each child left to right
 * and stores its bounds in rectList. onLayout only replays those bounds, so it depends on a
 * measure pass over the same children. Taps reach the ItemClickListener with the item kept in the
 * view's tag.
 */
package com.jalsaria.app.ui.lapp.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.AndroidUtils
import com.jalsaria.app.R
import kotlin.math.max

class SearchFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {

	private val rectList: ArrayList<Rect> = ArrayList()
	private var listener: ItemClickListener? = null

	fun setItems(list: List<FlowModel>): SearchFlowLayout {

		removeAllViews()

		val _8dp = AndroidUtils.dpToPx(context, 10.0f)
		val paddingDp = AndroidUtils.dpToPx(context, 8.0f)
		var tmpList = list
		// 关键字数量最多显示12个
		if(tmpList.size > 12){
			tmpList = tmpList.subList(0,12)
		}
		for (item in tmpList) {
			val view = TextView(context)
			view.maxLines = 1
			view.setOnClickListener(this)
			var key = item .key
			// Keys longer than 10 characters are cut to their first 10 and then trimmed, so "
			// abcdefghijk" becomes "  abcdefgh" and shows as "abcdefgh".
			if(key.length > 10){
				key = key.substring(0,10)
			}
			view.text= key.trim()
			view.setTextColor(AndroidUtils.getColor(context, R.color.black))
			view.setBackgroundResource(R.drawable.lapp_hotword_text_bg)
			view.tag = item

			// LinearLayout.LayoutParams extends MarginLayoutParams, which the cast in onMeasure
			// needs; the right margin is 8dp and the bottom margin is the 10dp value held in _8dp.
			val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
			params.setMargins(0, 0, paddingDp, _8dp)
			view.layoutParams = params
			view.setPadding(view.paddingLeft, paddingDp, view.paddingRight, paddingDp)
			addView(view)
		}
		return this
	}

	fun setListener(listener: ItemClickListener): SearchFlowLayout {
		this.listener = listener
		return this
	}

	/**
	 * Children inflated from XML also get MarginLayoutParams, so the cast in onMeasure holds for
	 * them too.
	 */
	override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
		return MarginLayoutParams(context, attrs)
	}

	/**
	 * Only views tagged with a FlowModel are forwarded; with no listener set, taps are ignored.
	 */
	override fun onClick(v: View?) {
		if (v != null && v.tag is FlowModel) {
			listener?.onItemClick(v.tag as FlowModel)
		}
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		val count = childCount
		for (i in 0 until count) {
			val rect = rectList[i]
			getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom)
		}
	}

	@SuppressLint("DrawAllocation")
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val modelWidth = View.MeasureSpec.getSize(widthMeasureSpec)
		val modeW = View.MeasureSpec.getMode(widthMeasureSpec)
		val modeH = View.MeasureSpec.getMode(heightMeasureSpec)
		var line_height = 0//每一行行高
		var x = paddingLeft//每一行的X
		var y = paddingTop//每一行Y
		val viewCount = childCount
		var maxWidth = 0
		for (i in 0 until viewCount) {
			val childView = getChildAt(i)
			val margin = childView.layoutParams as MarginLayoutParams
			measureChild(childView, widthMeasureSpec, heightMeasureSpec)
			//测量该孩子, 调用他们的onMeasure方法 传入他们的宽高模式,宽高数值
			if (modeW != View.MeasureSpec.UNSPECIFIED && x + childView.measuredWidth + margin.rightMargin > modelWidth - paddingRight) {
				maxWidth = max(x, maxWidth)
				x = paddingLeft
				y += line_height
				line_height = 0
			}
			//保存每一个View的坐标
			var rect: Rect? = null
			// Rects are reused by index across passes; a GONE child keeps its previous rect and
			// takes no space.
			if (rectList.size <= i) {
				rect = Rect()
				rectList.add(rect)
			} else {
				rect = rectList[i]
			}
			if (childView.visibility != View.GONE) {
				rect!!.set(
					x + margin.leftMargin,
					y + margin.topMargin,
					x + margin.leftMargin + childView.measuredWidth,
					y + margin.topMargin + childView.measuredHeight
				)
				x += +margin.leftMargin + childView.measuredWidth + margin.rightMargin
				line_height = max(line_height, margin.topMargin + childView.measuredHeight + margin.bottomMargin)
			}
		}
		// Takes in the last row's width. When a spec is not EXACTLY, the width becomes the widest
		// row plus paddingRight, and the height becomes the rows' total plus paddingBottom.
		maxWidth = max(x, maxWidth)
		//设置容器宽高。
		setMeasuredDimension(
			if (modeW == View.MeasureSpec.EXACTLY) modelWidth else maxWidth + paddingRight,
			if (modeH == View.MeasureSpec.EXACTLY) View.MeasureSpec.getSize(heightMeasureSpec) else y + line_height + paddingBottom
		)
	}

	class FlowModel (
		val key : String,
		url : String
	)

	interface ItemClickListener {
		fun onItemClick(model: FlowModel)
	}
}
