package com.valvirix.sactin.Quiz

import java.io.Serializable

data class QuizOptionModel(val option: String) : Serializable
