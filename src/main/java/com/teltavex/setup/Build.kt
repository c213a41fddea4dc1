package com.teltavex.setup

/**
 * Size holds display text such as "120MB"; status is the API's enable flag.
 */
data class Build (

    var name : String,
    var url: String,
    var image: String,
    var status : Boolean,
    var Size: String,
    var id: String
    )
