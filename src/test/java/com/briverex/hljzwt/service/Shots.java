package com.briverex.hljzwt.service;
class Shots { static void shot(android.app.Activity a, String n) { } }
