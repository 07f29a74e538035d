package com.privario.sabretooth.util
