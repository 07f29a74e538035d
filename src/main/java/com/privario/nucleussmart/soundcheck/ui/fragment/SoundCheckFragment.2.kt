package com.privario.nucleussmart.soundcheck.ui.fragment
