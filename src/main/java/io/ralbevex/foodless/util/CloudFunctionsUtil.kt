/*
 * Wraps Firebase callable functions and sends each completed call to either a success or an error
 * callback, recording failures in Crashlytics. init must run first, because call reads functions
 * with !! and throws if it is still null. joinGroup sends the group id and name to the "referral"
 * function.
 */
package io.ralbevex.foodless.util

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult

class CloudFunctionsUtil {

///////////////////////////////////
//CLOUD FUNCTIONS
///////////////////////////////////
    private var functions: FirebaseFunctions? = null

    fun init(serverBucket: String){
        functions = FirebaseFunctions.getInstance(serverBucket)
    }

    /**
     * onSuccess also gets an unsuccessful task that has no exception, because isFunctionsError
     * returns true only when an exception is present.
     */
    fun call(cloudFunctionName: String, data: Map<String, Any?>, onSuccess: (Task<HttpsCallableResult>)->Unit, onFunctionsError: ()->Unit){
        functions!!.getHttpsCallable(cloudFunctionName)
            .call(data).addOnCompleteListener {
                if(isFunctionsError(it)){
                    return@addOnCompleteListener onFunctionsError.invoke()
                }
                onSuccess.invoke(it)
            }
    }

    fun joinGroup(groupID: String, groupName: String, success: (Task<HttpsCallableResult>) -> Unit, failure: () -> Unit){
        val data = hashMapOf<String, Any>(
            "groupId" to groupID,
            "groupName" to groupName
        )
        call("referral", data, success, failure)
    }

    /**
     * Logs the exception before returning true, so each failed call is reported once, here, before
     * onFunctionsError runs.
     */
    private fun isFunctionsError(task: Task<HttpsCallableResult>): Boolean {
        if(!task.isSuccessful){
            task.exception?.let {
                FirebaseCrashlytics.getInstance().recordException(it)
                return true
            }
        }
        return false
    }
}
