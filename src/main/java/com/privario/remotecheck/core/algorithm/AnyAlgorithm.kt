/*
 * Turns two lambdas into an Algorithm: start and next forward straight to them and keep no state
 * between calls.
 */
package com.privario.remotecheck.core.algorithm

class AnyAlgorithm<STATE, REQUEST, RESPONSE, RESULT, ALGO : Algorithm<STATE, REQUEST, RESPONSE, RESULT>>(
    private val startAction: () -> Pair<STATE, REQUEST>,
    private val nextAction: (STATE, REQUEST, RESPONSE) -> AlgorithmAction<STATE, REQUEST, RESULT>
) : Algorithm<STATE, REQUEST, RESPONSE, RESULT> {

    override fun start() = startAction()

    /**
     * Returns whatever nextAction yields, without checking or changing it.
     */
    override fun next(
        state: STATE,
        request: REQUEST,
        response: RESPONSE
    ) = nextAction(state, request, response)
}
