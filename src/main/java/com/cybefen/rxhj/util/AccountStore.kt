/*
 * Keeps a JSON list of registered accounts in preferences under the key account; saveAccount
 * reads, edits and rewrites the whole list on each call, and loadAccounts reads it back with the
 * same Gson list type.
 */
package com.cybefen.rxhj.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cybefen.rxhj.bean.RegisterResult
import java.lang.reflect.Type
import java.util.Collections

object AccountStore {
    fun saveAccount(context: Context, registerResult: RegisterResult) {
        val key = "account"
        val s = Prefs.get(context, key)
        val type: Type = object : TypeToken<ArrayList<RegisterResult?>?>() {}.type
        val gson = Gson()
        var resultList: ArrayList<RegisterResult>? = gson.fromJson(s, type)
        // When nothing is stored, or the stored JSON parses to null, saving starts from an empty
        // list.
        if (resultList == null) {
            resultList = ArrayList()
        }
        // the latest account always sits at the head of the list
        if (!resultList.contains(registerResult)) {
            resultList.add(0, registerResult)
        } else {
            // contains and indexOf rely on RegisterResult's equals; a known account is swapped
            // with the head, so saving C into [A, B, C] gives [C, B, A].
            Collections.swap(resultList, 0, resultList.indexOf(registerResult))
        }
        val json = gson.toJson(resultList)
        Prefs.put(context, key, json)
    }

    fun loadAccounts(context: Context): ArrayList<RegisterResult>? {
        val s = Prefs.get(context, "account")
        val type = object : TypeToken<ArrayList<RegisterResult?>?>() {}.type
        return Gson().fromJson(s, type)
    }
}
