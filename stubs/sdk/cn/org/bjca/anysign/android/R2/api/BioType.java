// Stand-in for the BJCA signature SDK kind of recorded biometric data (the stand-in records none).
package cn.org.bjca.anysign.android.R2.api;

public class BioType {
}
