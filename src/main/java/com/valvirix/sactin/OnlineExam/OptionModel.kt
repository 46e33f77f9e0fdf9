package com.valvirix.sactin.OnlineExam

data class OptionModel(val option: String)
