package com.privario.sabretooth.ui.drawable
