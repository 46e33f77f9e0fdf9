package com.valvirix.sactin.Common

/** The round image view is the served de.hdodenhof one; layouts name that class. */
typealias CircleImageView = de.hdodenhof.circleimageview.CircleImageView
