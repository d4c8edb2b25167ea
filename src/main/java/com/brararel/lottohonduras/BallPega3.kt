/*
 * Picks three distinct numbers from 1 to 99 and shows them in three TextViews after time
 * milliseconds.
 */
package com.brararel.lottohonduras

import android.os.Handler
import android.widget.TextView

class BallPega3(val Ball01 : TextView, val Ball02 : TextView, val Ball03 : TextView,
                val time : Long){


    fun textChange(){


        // Shuffling before take(3) keeps the three values distinct.
        val randomList = (1..99).shuffled().take(3)


        Handler().postDelayed({
            Ball01.text= randomList[0].toString()
            Ball02.text=randomList[1].toString()
            Ball03.text=randomList[2].toString()

        }, time)


    }

}
