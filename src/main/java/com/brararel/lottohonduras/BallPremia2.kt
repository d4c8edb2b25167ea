/*
 * Sets each of two TextViews to a random number from 1 to 99, each after the same delay of time
 * milliseconds.
 */
package com.brararel.lottohonduras

import android.os.Handler
import android.widget.TextView

class BallPremia2(val Ball01 : TextView, val Ball02 : TextView, val time : Long){


    fun textChange(){




        val randomList = (1..99).shuffled().take(1)

        Handler().postDelayed({
            Ball01.text= randomList[0].toString()
        }, time)


        // Drawn separately from randomList, so both balls may show the same number, e.g. 42 and
        // 42.
        val randomList2 = (1..99).shuffled().take(1)

        Handler().postDelayed({
            Ball02.text=randomList2[0].toString()
        }, time)


    }

}
