/*
 * Shows the upgrade screen: a toolbar titled with the pro name, a purchase button labelled with
 * the price, and three review cards. onCreate binds all views first, since both configure steps
 * read the lateinit fields. Tapping the button hands the purchase to PurchaseUtility.buyPro, whose
 * boolean callback closes the screen on success and only logs on failure.
 */
package com.jaltavik.android.quitsmoking.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button

import com.jaltavik.android.quitsmoking.R
import com.jaltavik.android.quitsmoking.utilities.PurchaseUtility
import com.jaltavik.android.quitsmoking.utilities.StringUtility
import com.jaltavik.android.quitsmoking.views.ReviewView

class PremiumActivity : AppCompatActivity() {

  private lateinit var mToolbar: Toolbar
  private lateinit var oneTimePurchaseButton: Button
  private lateinit var reviewView1: ReviewView
  private lateinit var reviewView2: ReviewView
  private lateinit var reviewView3: ReviewView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_premium)

    mToolbar = findViewById(R.id.toolbar) as Toolbar
    mToolbar.setTitle(this.resources.getString(R.string.quitSmokingPro))
    oneTimePurchaseButton = findViewById(R.id.one_time_purchase_button) as Button
    reviewView1 = findViewById(R.id.review_view1) as ReviewView
    reviewView2 = findViewById(R.id.review_view2) as ReviewView
    reviewView3 = findViewById(R.id.review_view3) as ReviewView

    configureOneTimePurchaseButton()
    configureReviewViews()
  }

  private fun configureReviewViews() {
    // titles, names and reviews are parallel arrays: index i of each fills review view i + 1, so
    // all three must keep the same order and at least three entries.
    val titles = arrayOf(
            StringUtility.stringFromResource(R.string.reviewText1Title),
            StringUtility.stringFromResource(R.string.reviewText2Title),
            StringUtility.stringFromResource(R.string.reviewText3Title))

    val names = arrayOf("fresh_air_fan", "Member_42", "Pat Q R")

    val reviews = arrayOf(
            StringUtility.stringFromResource(R.string.reviewText1),
            StringUtility.stringFromResource(R.string.reviewText2),
            StringUtility.stringFromResource(R.string.reviewText3))

    reviewView1.configure(titles[0], names[0], reviews[0])
    reviewView2.configure(titles[1], names[1], reviews[1])
    reviewView3.configure(titles[2], names[2], reviews[2])
  }

  private fun configureOneTimePurchaseButton() {
    // The label is the upgradeNow text, one space, then whatever proPrice returns.
    val buttonText = StringUtility.stringFromResource(R.string.upgradeNow) + " " + PurchaseUtility.proPrice()
    oneTimePurchaseButton.text = buttonText

    oneTimePurchaseButton.setOnClickListener {
      PurchaseUtility.buyPro(this, {
        // it is the success flag from buyPro; only a success finishes this activity, while a
        // failure leaves the screen open for another try.
        if (it) {
          println("inappbilling purchase success!")
          this.finish()
        } else {
          println("inappbilling purchase failed")
        }
      })
    }
  }
}
