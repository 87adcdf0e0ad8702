package id.sch.smkn1giritontro.exam
