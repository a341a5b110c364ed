// Stand-in for the Criteo publisher SDK's bid (not served here): the stand-in never makes one.
package com.criteo.publisher

class Bid private constructor(val price: Double)
