package com.privario.nucleussmart.controls.model
