/*
 * An empty AppCompatActivity subclass used as a base; it adds no behaviour.
 */
package com.cybefen.rxhj

import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
