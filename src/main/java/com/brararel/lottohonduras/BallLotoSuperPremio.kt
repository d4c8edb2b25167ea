/*
 * Picks six distinct numbers from 1 to 33 and, after time milliseconds, shows one in each of the
 * six given TextViews.
 */
package com.brararel.lottohonduras

import android.os.Handler
import android.widget.TextView

class BallLotoSuperPremio(val Ball01 : TextView, val Ball02 : TextView, val Ball03 : TextView,
val Ball04 : TextView,val Ball05 : TextView,val Ball06 : TextView, val time : Long){


    fun textChange(){


        // The numbers are drawn immediately and only their display waits; take(6) after shuffling
        // gives six values without repeats.
        val randomList = (1..33).shuffled().take(6)


        // Handler() binds to the calling thread's Looper, so textChange must run on a Looper
        // thread.
        Handler().postDelayed({

            Ball01.text= randomList[0].toString()
            Ball02.text= randomList[1].toString()
            Ball03.text= randomList[2].toString()
            Ball04.text= randomList[3].toString()
            Ball05.text= randomList[4].toString()
            Ball06.text= randomList[5].toString()
        }, time)


    }

}
