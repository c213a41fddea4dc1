package com.teltavex.setup

/**
 * size holds display text such as "120MB"; status is the API's enable flag.
 */
data class Build (

    var name : String,
    var url: String,
    var image: String,
    var status : Boolean,
    var size: String,
    var id: String
    )
