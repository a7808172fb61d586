package com.aldatro.lawyer.models

/**
 * PayTask.payV2's answer; resultStatus "9000" is paid.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus = rawResult["resultStatus"]
    val result = rawResult["result"]
}
