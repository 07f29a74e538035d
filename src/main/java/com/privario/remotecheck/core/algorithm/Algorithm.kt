package com.privario.remotecheck.core.algorithm

/**
 * [Algorithm] provides a system of next steps and an associated result.
 *
 * STATE: The internal state of the request and the steps taken, including analyses.
 * REQUEST: The request information used in the next step.
 * RESPONSE: The response data used to analyze and provide a result.
 * RESULT: The final result value on completion.
 *
 * The [Algorithm] will provide the initial state and request and then subsequent
 * [AlgorithmAction] values to step through the algorithm and eventually provide a [AlgorithmAction.Result].
 */
interface Algorithm<STATE, REQUEST, RESPONSE, RESULT> {
    /**
     * Called once to begin; the returned state and request are the inputs to the first call to
     * next.
     */
    fun start(): Pair<STATE, REQUEST>
    /**
     * Each call receives the state and request from the previous Next, together with the response
     * to that request.
     */
    fun next(state: STATE, request: REQUEST, response: RESPONSE): AlgorithmAction<STATE, REQUEST, RESULT>
}
