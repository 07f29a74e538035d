package com.privario.nucleussmart.hearingtracker.ui.view
