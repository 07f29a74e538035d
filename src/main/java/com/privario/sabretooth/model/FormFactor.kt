/*
 * Lists the two form factors that the model tells apart.
 */
package com.privario.sabretooth.model

enum class FormFactor {
    BTE, OTE
}
