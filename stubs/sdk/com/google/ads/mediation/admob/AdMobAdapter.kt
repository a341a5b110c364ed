// Stand-in for the AdMob mediation adapter class (not served here): names the network extras' owner.
package com.google.ads.mediation.admob

class AdMobAdapter
