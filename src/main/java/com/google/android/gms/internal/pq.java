/*
 * Applies one fixed boolean update to the many fields of a shared oq object, using only AND, OR,
 * XOR and complement (written as x ^ -1). The constructor keeps the oq reference, and each call of
 * a runs the same straight-line sequence over it. Some fields act as scratch and are overwritten
 * before their old value matters. Others are folded in with field = expr ^ field, so their
 * previous contents carry into the result. Every operator works bit by bit, so each bit position
 * of every field is computed independently of the others. Each call continues from the state left
 * by the previous one, so two calls give a different result from one.
 */
package com.google.android.gms.internal;

/**
 * Holds no data of its own beyond the oq reference; all inputs and all results of a live in that
 * object's fields.
 */
final class pq implements os {
    /**
     * The one state object this instance reads and writes. It is held by reference, so any other
     * holder of the same oq sees the changes that a makes.
     */
    private oq a;

    /**
     * Stores the given object itself rather than a copy of its fields, so a always acts on the
     * caller's live oq. A null argument is accepted here and only fails at the first field access
     * inside a.
     */
    pq(oq bitsliceState) {
        this.a = bitsliceState;
    }

    /**
     * Runs the whole update in one pass, with no branches or loops, so the same sequence of
     * operations executes whatever the field values are. Reads and writes interleave: each
     * statement sees whatever a field holds at that moment. That may already be a new value
     * written a few lines earlier, or still the value left by the previous call. Statements
     * therefore cannot be reordered, merged or hoisted without changing the result.
     */
    @Override
    public final void a(byte[] input, byte[] output) {
        // Computes (aR XOR aN) with the bits of br cleared, then XORs C into it. Showing only the
        // low four bits: aR = 0110 and aN = 0011 give 0101. With br = 0100, br ^ -1 ends in 1011,
        // so the AND leaves 0001. C = 1000 then gives aN = 1001.
        this.a.aN = this.a.aR ^ this.a.aN;
        this.a.aN = this.a.aN & (this.a.br ^ -1);
        this.a.aN = this.a.C ^ this.a.aN;
        // ao becomes bt AND NOT (aN XOR ao), then XOR cv, and that result is XORed into U. U's
        // incoming contents therefore survive into its new value, while aN and ao serve only as
        // temporaries.
        this.a.ao = this.a.aN ^ this.a.ao;
        this.a.ao = this.a.bt & (this.a.ao ^ -1);
        this.a.ao = this.a.cv ^ this.a.ao;
        this.a.U = this.a.ao ^ this.a.U;
        // From here the freshly updated U, together with ci and M, feeds a set of scratch terms:
        // ao, cv, bt, aN, C and aR. Reusing those names is only valid because their incoming
        // values were already consumed by the reads at the top of the method.
        this.a.ao = this.a.U & (this.a.ci ^ -1);
        this.a.cv = this.a.M & this.a.ao;
        this.a.bt = this.a.M & (this.a.U ^ -1);
        this.a.aN = this.a.M & this.a.U;
        this.a.C = this.a.U & this.a.ci;
        this.a.aR = this.a.ci & (this.a.C ^ -1);
        // bB holds its incoming value XORed with C only briefly. The aw and aH terms just below
        // read it, and then bB is overwritten as scratch, so those two reads must stay ahead of
        // that overwrite.
        this.a.bB = this.a.C ^ this.a.bB;
        this.a.aN = this.a.C ^ this.a.aN;
        this.a.H = this.a.ay & this.a.aN;
        this.a.aN = this.a.aN | this.a.ay;
        this.a.cD = this.a.M & this.a.C;
        this.a.cD = this.a.U ^ this.a.cD;
        this.a.cD = this.a.cD | this.a.ay;
        // cr is treated like bB: its incoming value XORed with C is read by the aw, aH and ag
        // terms and is then replaced by U OR ci a few lines later.
        this.a.cr = this.a.C ^ this.a.cr;
        this.a.aw = this.a.ay & this.a.cr;
        this.a.aw = this.a.bB ^ this.a.aw;
        this.a.aH = this.a.cr | this.a.ay;
        this.a.aH = this.a.bB ^ this.a.aH;
        // The E mask is applied here and in the following terms as AND NOT E or OR E. All of these
        // uses see E as it stood before this call, because E itself is rewritten only in the
        // middle of the method.
        this.a.ag = this.a.U ^ this.a.ag;
        this.a.ag = this.a.ay & this.a.ag;
        this.a.ag = this.a.cr ^ this.a.ag;
        this.a.ag = this.a.ag & (this.a.E ^ -1);
        this.a.cr = this.a.U | this.a.ci;
        this.a.bB = this.a.M & (this.a.cr ^ -1);
        this.a.bB = this.a.ci ^ this.a.bB;
        this.a.bB = this.a.ay & this.a.bB;
        this.a.cF = this.a.M & this.a.cr;
        this.a.cF = this.a.aR ^ this.a.cF;
        this.a.aQ = this.a.ay | this.a.cF;
        this.a.aQ = this.a.bp ^ this.a.aQ;
        this.a.bB = this.a.cF ^ this.a.bB;
        this.a.bB = this.a.bB & (this.a.E ^ -1);
        this.a.cF = this.a.M & this.a.cr;
        this.a.cr = this.a.cr & (this.a.ci ^ -1);
        this.a.cF = this.a.cr ^ this.a.cF;
        this.a.cF = this.a.ay | this.a.cF;
        this.a.bp = this.a.M & (this.a.cr ^ -1);
        this.a.bp = this.a.ao ^ this.a.bp;
        this.a.bp = this.a.bp & (this.a.ay ^ -1);
        // aV holds ci AND NOT U. g keeps its incoming contents XORed with aV, and is read by the
        // av, aQ and cF terms before it is reused as scratch in the y block.
        this.a.aV = this.a.ci & (this.a.U ^ -1);
        this.a.g = this.a.aV ^ this.a.g;
        this.a.av = this.a.g & (this.a.ay ^ -1);
        this.a.av = this.a.bt ^ this.a.av;
        this.a.av = this.a.E | this.a.av;
        this.a.av = this.a.aQ ^ this.a.av;
        this.a.aQ = this.a.g & (this.a.ay ^ -1);
        this.a.aQ = this.a.U ^ this.a.aQ;
        this.a.aQ = this.a.E | this.a.aQ;
        this.a.bt = this.a.M & this.a.aV;
        this.a.bt = this.a.cr ^ this.a.bt;
        this.a.bp = this.a.bt ^ this.a.bp;
        this.a.bp = this.a.E | this.a.bp;
        // cr now holds U XOR ci and keeps that value until it is folded with M much further down.
        // The M & (cr ^ -1) term is evaluated again in several places below. Each copy lands in a
        // different scratch field, so the repeats do not disturb one another.
        this.a.cr = this.a.U ^ this.a.ci;
        this.a.cv = this.a.cr ^ this.a.cv;
        this.a.cD = this.a.cv ^ this.a.cD;
        this.a.ag = this.a.cD ^ this.a.ag;
        this.a.cD = this.a.M & (this.a.cr ^ -1);
        this.a.cD = this.a.aR ^ this.a.cD;
        this.a.cF = this.a.cD ^ this.a.cF;
        this.a.bp = this.a.cF ^ this.a.bp;
        this.a.cF = this.a.M & (this.a.cr ^ -1);
        this.a.cF = this.a.ao ^ this.a.cF;
        this.a.cF = this.a.ay & this.a.cF;
        this.a.cF = this.a.g ^ this.a.cF;
        this.a.cF = this.a.cF & (this.a.E ^ -1);
        this.a.cF = this.a.aw ^ this.a.cF;
        // ac masks the two candidate terms: AND NOT ac on cF here, and plain AND ac on aw below.
        // aw then absorbs bp and is folded into bz, so bz's new value depends on this ac split.
        this.a.cF = this.a.ac & (this.a.cF ^ -1);
        this.a.aw = this.a.M & this.a.cr;
        this.a.aw = this.a.ao ^ this.a.aw;
        this.a.aw = this.a.aw & (this.a.ay ^ -1);
        this.a.aw = this.a.C ^ this.a.aw;
        this.a.aw = this.a.aw & (this.a.E ^ -1);
        this.a.aw = this.a.aH ^ this.a.aw;
        this.a.aw = this.a.aw & this.a.ac;
        this.a.aw = this.a.bp ^ this.a.aw;
        // bz keeps its previous contents XORed with aw. This updated bz then selects bits from bN,
        // bw, X, ai, by, bU, an and bQ. Each selected term is XORed with a partner field and
        // masked by cf, which still holds its incoming value here.
        this.a.bz = this.a.aw ^ this.a.bz;
        this.a.bN = this.a.bN & this.a.bz;
        this.a.bN = this.a.aa ^ this.a.bN;
        this.a.aa = this.a.bz & this.a.bw;
        this.a.aa = this.a.aM ^ this.a.aa;
        this.a.X = this.a.bz & this.a.X;
        this.a.X = this.a.i ^ this.a.X;
        this.a.X = this.a.cf & this.a.X;
        this.a.ai = this.a.bz | this.a.ai;
        this.a.ai = this.a.bw ^ this.a.ai;
        this.a.X = this.a.ai ^ this.a.X;
        // X's new value combines the bz-selected terms with M, whose incoming value is still
        // intact at this point. X and am then give the intersections and differences used by the
        // bC block: X AND am, am AND NOT X, X AND NOT am, X XOR am and X OR am.
        this.a.X = this.a.X ^ this.a.M;
        this.a.ai = this.a.X & this.a.am;
        this.a.bw = this.a.am & (this.a.ai ^ -1);
        this.a.i = this.a.X & (this.a.am ^ -1);
        this.a.aM = this.a.o & this.a.X;
        this.a.aw = this.a.X ^ this.a.am;
        this.a.bp = this.a.am | this.a.X;
        this.a.aH = this.a.am & (this.a.X ^ -1);
        this.a.by = this.a.bz & (this.a.by ^ -1);
        this.a.by = this.a.d ^ this.a.by;
        this.a.by = this.a.cf & (this.a.by ^ -1);
        this.a.by = this.a.bN ^ this.a.by;
        // y is updated by XOR with the by term and then split against aI and S. The names by, d,
        // ao, g and cD reuse fields whose earlier values were consumed above.
        this.a.y = this.a.by ^ this.a.y;
        this.a.by = this.a.y | this.a.aI;
        this.a.by = this.a.aI ^ this.a.by;
        this.a.by = this.a.by & (this.a.S ^ -1);
        this.a.bN = this.a.y ^ -1;
        this.a.d = this.a.aI & (this.a.y ^ -1);
        this.a.d = this.a.S | this.a.d;
        this.a.ao = this.a.aI ^ this.a.y;
        this.a.g = this.a.ao & this.a.S;
        this.a.cD = this.a.y | this.a.aI;
        this.a.bU = this.a.bU & this.a.bz;
        this.a.bU = this.a.cm ^ this.a.bU;
        this.a.bU = this.a.cf & (this.a.bU ^ -1);
        this.a.an = this.a.bz & (this.a.an ^ -1);
        this.a.an = this.a.r ^ this.a.an;
        this.a.bU = this.a.an ^ this.a.bU;
        // aP keeps its previous contents XORed with the bU term. Further down it is split against
        // bs, be and bK.
        this.a.aP = this.a.bU ^ this.a.aP;
        this.a.bU = this.a.aP & (this.a.bs ^ -1);
        this.a.an = this.a.aP & (this.a.bs ^ -1);
        this.a.bQ = this.a.bQ & this.a.bz;
        this.a.bQ = this.a.cj ^ this.a.bQ;
        this.a.bQ = this.a.cf & (this.a.bQ ^ -1);
        this.a.bQ = this.a.aa ^ this.a.bQ;
        // Q is updated here and then stays unchanged through most of the A block. Many terms below
        // are masked by Q, by its complement, or ORed with it, and they all see this value.
        this.a.Q = this.a.bQ ^ this.a.Q;
        this.a.bQ = this.a.bu & (this.a.Q ^ -1);
        this.a.aa = this.a.Q ^ -1;
        this.a.cj = this.a.M & (this.a.cr ^ -1);
        this.a.cj = this.a.ci ^ this.a.cj;
        this.a.cj = this.a.cj | this.a.ay;
        this.a.cj = this.a.bt ^ this.a.cj;
        this.a.bB = this.a.cj ^ this.a.bB;
        this.a.cF = this.a.bB ^ this.a.cF;
        // br receives its update here and drives the next block. cB, aS, bM, aO, W, cb, ck, t, cg
        // and aJ are each combined with br (AND, AND NOT or OR) and XORed with a partner field. aT
        // and aF are then applied as masks.
        this.a.br = this.a.cF ^ this.a.br;
        this.a.cB = this.a.cB & (this.a.br ^ -1);
        this.a.cB = this.a.cx ^ this.a.cB;
        this.a.cx = this.a.br | this.a.aK;
        this.a.cx = this.a.bv ^ this.a.cx;
        this.a.cx = this.a.aT & (this.a.cx ^ -1);
        this.a.cx = this.a.a ^ this.a.cx;
        this.a.cx = this.a.cx | this.a.aF;
        this.a.aS = this.a.aS & (this.a.br ^ -1);
        this.a.aS = this.a.bI ^ this.a.aS;
        this.a.aS = this.a.aT & (this.a.aS ^ -1);
        this.a.bM = this.a.br & (this.a.bM ^ -1);
        this.a.bM = this.a.ch ^ this.a.bM;
        this.a.bI = this.a.aK & (this.a.br ^ -1);
        this.a.bI = this.a.ch ^ this.a.bI;
        this.a.aO = this.a.br | this.a.aO;
        this.a.aO = this.a.cy ^ this.a.aO;
        this.a.aO = this.a.aT & (this.a.aO ^ -1);
        this.a.aO = this.a.bM ^ this.a.aO;
        this.a.W = this.a.br | this.a.W;
        this.a.W = this.a.R ^ this.a.W;
        this.a.W = this.a.W & this.a.aT;
        this.a.W = this.a.bI ^ this.a.W;
        this.a.W = this.a.W | this.a.aF;
        this.a.W = this.a.aO ^ this.a.W;
        // bC is the next field kept by XOR. It is split against X, ai, bp, am, aH and i, and o is
        // applied as an AND, AND NOT or OR mask to the results. These results later meet w and E.
        this.a.bC = this.a.W ^ this.a.bC;
        this.a.W = this.a.bC & (this.a.X ^ -1);
        this.a.W = this.a.aH ^ this.a.W;
        this.a.W = this.a.o & this.a.W;
        this.a.aO = this.a.bC & (this.a.X ^ -1);
        this.a.aO = this.a.X ^ this.a.aO;
        this.a.W = this.a.aO ^ this.a.W;
        this.a.bI = this.a.bC & this.a.ai;
        this.a.bI = this.a.aw ^ this.a.bI;
        this.a.aM = this.a.bI ^ this.a.aM;
        this.a.R = this.a.bC & (this.a.ai ^ -1);
        this.a.bM = this.a.R & (this.a.o ^ -1);
        this.a.bM = this.a.bI ^ this.a.bM;
        this.a.R = this.a.o | this.a.R;
        this.a.R = this.a.aO ^ this.a.R;
        this.a.aO = this.a.bC & (this.a.bp ^ -1);
        this.a.aO = this.a.bp ^ this.a.aO;
        this.a.aO = this.a.aO | this.a.o;
        this.a.bI = this.a.bC & this.a.bp;
        this.a.bI = this.a.i ^ this.a.bI;
        this.a.cy = this.a.bC & this.a.X;
        this.a.cy = this.a.aw ^ this.a.cy;
        this.a.aw = this.a.bC & (this.a.am ^ -1);
        this.a.aw = this.a.am ^ this.a.aw;
        this.a.ch = this.a.bC & (this.a.am ^ -1);
        this.a.ch = this.a.ch & (this.a.o ^ -1);
        this.a.ch = this.a.aw ^ this.a.ch;
        this.a.aw = this.a.bC & this.a.ai;
        this.a.a = this.a.bC & this.a.aH;
        this.a.a = this.a.am ^ this.a.a;
        this.a.bv = this.a.bC & (this.a.ai ^ -1);
        this.a.bv = this.a.aH ^ this.a.bv;
        this.a.cF = this.a.bC & this.a.i;
        this.a.bB = this.a.bC & this.a.am;
        this.a.bB = this.a.i ^ this.a.bB;
        this.a.bB = this.a.bB & (this.a.o ^ -1);
        this.a.bB = this.a.cy ^ this.a.bB;
        this.a.cy = this.a.X ^ this.a.bC;
        this.a.cy = this.a.cy ^ this.a.o;
        this.a.bw = this.a.bw ^ this.a.bC;
        this.a.bw = this.a.o & (this.a.bw ^ -1);
        this.a.bw = this.a.aw ^ this.a.bw;
        this.a.bp = this.a.bC & (this.a.bp ^ -1);
        this.a.bp = this.a.o | this.a.bp;
        this.a.bp = this.a.a ^ this.a.bp;
        this.a.ai = this.a.bC & this.a.ai;
        this.a.ai = this.a.am ^ this.a.ai;
        this.a.ai = this.a.o & this.a.ai;
        this.a.ai = this.a.aw ^ this.a.ai;
        // Reads aK's value from before this call, which the br OR aK and aK AND NOT br terms above
        // also used. Two lines later aK is reused as scratch for the ci update.
        this.a.aK = this.a.aK ^ this.a.br;
        this.a.aS = this.a.aK ^ this.a.aS;
        this.a.aK = this.a.br | this.a.cz;
        this.a.aK = this.a.s ^ this.a.aK;
        this.a.bL = this.a.aK ^ this.a.bL;
        this.a.bL = this.a.bL & (this.a.aF ^ -1);
        this.a.aK = this.a.cA & (this.a.br ^ -1);
        this.a.aK = this.a.cC ^ this.a.aK;
        // ci is rewritten here from cA, cC and br. Every earlier use of ci in this method saw its
        // incoming value, and every later use sees this one until ci is recombined in the closing
        // bK block.
        this.a.ci = this.a.aK ^ this.a.ci;
        this.a.aK = this.a.ci ^ -1;
        this.a.s = this.a.aJ & this.a.br;
        this.a.s = this.a.af ^ this.a.s;
        this.a.I = this.a.s ^ this.a.I;
        this.a.s = this.a.I & (this.a.bu ^ -1);
        this.a.a = this.a.bu & (this.a.I ^ -1);
        this.a.i = this.a.I & this.a.bu;
        this.a.cj = this.a.bu & (this.a.i ^ -1);
        this.a.bt = this.a.I ^ this.a.bu;
        this.a.r = this.a.bt & this.a.Q;
        this.a.cm = this.a.I ^ -1;
        this.a.aR = this.a.I | this.a.bu;
        this.a.cv = this.a.aR & (this.a.bu ^ -1);
        this.a.cb = this.a.br | this.a.cb;
        this.a.cb = this.a.bk ^ this.a.cb;
        this.a.cb = this.a.cb & this.a.aT;
        this.a.cA = this.a.br & (this.a.cA ^ -1);
        this.a.cA = this.a.cC ^ this.a.cA;
        // be is updated from cA. Its new value is read right away as be AND bs and be AND NOT aP,
        // and later against bK.
        this.a.be = this.a.cA ^ this.a.be;
        this.a.cA = this.a.be & this.a.bs;
        this.a.cC = this.a.be & (this.a.aP ^ -1);
        this.a.ck = this.a.br | this.a.ck;
        this.a.ck = this.a.cg ^ this.a.ck;
        this.a.bO = this.a.ck ^ this.a.bO;
        this.a.bL = this.a.bO ^ this.a.bL;
        // u keeps its previous contents XORed with bL, which combines ck, bO and the aF-masked aK
        // term. From this point, u pairs with m in the m block.
        this.a.u = this.a.bL ^ this.a.u;
        this.a.t = this.a.t & this.a.br;
        this.a.t = this.a.cz ^ this.a.t;
        this.a.t = this.a.aT & (this.a.t ^ -1);
        this.a.t = this.a.cB ^ this.a.t;
        this.a.t = this.a.t & (this.a.aF ^ -1);
        this.a.t = this.a.aS ^ this.a.t;
        // bF is updated from the t chain. Its AND with the just-updated y is stored in t for later
        // use.
        this.a.bF = this.a.t ^ this.a.bF;
        this.a.t = this.a.bF & this.a.y;
        this.a.cg = this.a.cg & (this.a.br ^ -1);
        this.a.cg = this.a.as ^ this.a.cg;
        this.a.cb = this.a.cg ^ this.a.cb;
        this.a.cx = this.a.cb ^ this.a.cx;
        // cx absorbs cb and then U, and is then split against S by OR and AND. Its complement is
        // stored next.
        this.a.cx = this.a.cx ^ this.a.U;
        this.a.cb = this.a.cx | this.a.S;
        this.a.cg = this.a.cx & this.a.S;
        this.a.as = this.a.cx ^ -1;
        this.a.aJ = this.a.br | this.a.aJ;
        this.a.aJ = this.a.af ^ this.a.aJ;
        this.a.bT = this.a.aJ ^ this.a.bT;
        this.a.aJ = this.a.bT ^ -1;
        // cr and U are rebuilt from M, aV, C and the updated U. This is the last place M's
        // incoming value is read, because M is overwritten as scratch in the j block just below.
        this.a.cr = this.a.M & this.a.cr;
        this.a.cr = this.a.aV ^ this.a.cr;
        this.a.cr = this.a.ay & this.a.cr;
        this.a.U = this.a.M & (this.a.U ^ -1);
        this.a.U = this.a.C ^ this.a.U;
        this.a.cr = this.a.U ^ this.a.cr;
        this.a.cr = this.a.E | this.a.cr;
        this.a.H = this.a.U ^ this.a.H;
        this.a.cr = this.a.H ^ this.a.cr;
        this.a.cr = this.a.ac & (this.a.cr ^ -1);
        this.a.cr = this.a.ag ^ this.a.cr;
        // j keeps its previous contents XORed with the cr chain. j and aL then form the core pair
        // of the next block, combined with bl, bi, cc and bE.
        this.a.j = this.a.cr ^ this.a.j;
        this.a.cr = this.a.j | this.a.aL;
        this.a.ag = this.a.bl | this.a.cr;
        this.a.ag = this.a.j ^ this.a.ag;
        this.a.H = this.a.cr & this.a.bi;
        this.a.cr = this.a.bi & (this.a.cr ^ -1);
        this.a.cr = this.a.ag ^ this.a.cr;
        this.a.ag = this.a.aL & (this.a.j ^ -1);
        this.a.C = this.a.aL & (this.a.ag ^ -1);
        this.a.bD = this.a.ag ^ this.a.bD;
        this.a.bD = this.a.bD & (this.a.bi ^ -1);
        this.a.bD = this.a.cc ^ this.a.bD;
        this.a.bo = this.a.ag ^ this.a.bo;
        // M becomes scratch here as j AND NOT aL. Together with ag = aL AND NOT j above and ay = j
        // XOR aL below, the block covers each way j and aL can differ.
        this.a.M = this.a.j & (this.a.aL ^ -1);
        this.a.ay = this.a.bi & (this.a.M ^ -1);
        this.a.ay = this.a.bo ^ this.a.ay;
        this.a.J = this.a.ay ^ this.a.J;
        this.a.bX = this.a.M ^ this.a.bX;
        this.a.bX = this.a.bi & (this.a.bX ^ -1);
        this.a.bX = this.a.C ^ this.a.bX;
        // bE masks these terms with its value from before this call. bE itself is updated only
        // after the c block.
        this.a.bX = this.a.bE & (this.a.bX ^ -1);
        this.a.C = this.a.aL | this.a.M;
        this.a.ay = this.a.j ^ this.a.aL;
        this.a.bo = this.a.ay & (this.a.bl ^ -1);
        this.a.bo = this.a.ay ^ this.a.bo;
        this.a.bo = this.a.bo & this.a.bi;
        this.a.bo = this.a.cc ^ this.a.bo;
        this.a.bo = this.a.bE & (this.a.bo ^ -1);
        this.a.bo = this.a.cr ^ this.a.bo;
        this.a.bo = this.a.al | this.a.bo;
        this.a.bf = this.a.ay ^ this.a.bf;
        this.a.cr = this.a.bf & (this.a.bi ^ -1);
        this.a.cr = this.a.bf ^ this.a.cr;
        this.a.cc = this.a.bf & this.a.bi;
        this.a.bf = this.a.bi & (this.a.bf ^ -1);
        this.a.bf = this.a.ag ^ this.a.bf;
        this.a.ag = this.a.bl | this.a.ay;
        this.a.ag = this.a.M ^ this.a.ag;
        this.a.ag = this.a.bi & (this.a.ag ^ -1);
        this.a.M = this.a.ay ^ this.a.bl;
        this.a.H = this.a.M ^ this.a.H;
        this.a.bX = this.a.H ^ this.a.bX;
        this.a.bo = this.a.bX ^ this.a.bo;
        // A keeps its previous contents XORed with the bo term. It is then split against I, bu, s,
        // cv, i, cj, aR and bt, and most of those splits are masked with Q or its complement.
        this.a.A = this.a.bo ^ this.a.A;
        this.a.bo = this.a.bF & (this.a.A ^ -1);
        this.a.H = this.a.A & this.a.aR;
        this.a.M = this.a.A & this.a.s;
        this.a.M = this.a.cv ^ this.a.M;
        this.a.aV = this.a.A & this.a.I;
        this.a.aV = this.a.bt ^ this.a.aV;
        this.a.aV = this.a.aV & this.a.Q;
        this.a.af = this.a.A ^ this.a.bF;
        this.a.aS = this.a.A & this.a.bu;
        this.a.aS = this.a.I ^ this.a.aS;
        this.a.cB = this.a.aS & (this.a.Q ^ -1);
        this.a.cz = this.a.A & (this.a.I ^ -1);
        this.a.cz = this.a.s ^ this.a.cz;
        this.a.cz = this.a.cz & (this.a.Q ^ -1);
        this.a.cv = this.a.A & (this.a.cv ^ -1);
        this.a.cv = this.a.a ^ this.a.cv;
        this.a.cv = this.a.cv & (this.a.Q ^ -1);
        this.a.s = this.a.A & (this.a.i ^ -1);
        this.a.s = this.a.aR ^ this.a.s;
        this.a.bL = this.a.A & this.a.bu;
        this.a.cB = this.a.bL ^ this.a.cB;
        this.a.bL = this.a.A & (this.a.cj ^ -1);
        this.a.bL = this.a.bt ^ this.a.bL;
        this.a.bO = this.a.Q | this.a.bL;
        this.a.ck = this.a.A & (this.a.I ^ -1);
        this.a.ck = this.a.bu ^ this.a.ck;
        this.a.bk = this.a.Q | this.a.ck;
        this.a.ck = this.a.Q | this.a.ck;
        this.a.a = this.a.A & this.a.a;
        this.a.a = this.a.Q | this.a.a;
        // These are the A versus bF splits: A AND bF, bF AND NOT that, A OR bF, and A AND NOT bF.
        // bR and bY start out equal, but bR later absorbs bS while bY absorbs bo, so their values
        // separate.
        this.a.ct = this.a.A & this.a.bF;
        this.a.at = this.a.bF & (this.a.ct ^ -1);
        this.a.ba = this.a.bb & this.a.ct;
        this.a.bx = this.a.A | this.a.bF;
        this.a.aX = this.a.bx & (this.a.bF ^ -1);
        this.a.bJ = this.a.A & (this.a.bF ^ -1);
        this.a.bR = this.a.bb & this.a.bJ;
        this.a.bY = this.a.bb & this.a.bJ;
        this.a.ca = this.a.A & (this.a.cj ^ -1);
        this.a.ca = this.a.aR ^ this.a.ca;
        this.a.a = this.a.ca ^ this.a.a;
        this.a.bO = this.a.ca ^ this.a.bO;
        this.a.ca = this.a.A & (this.a.aR ^ -1);
        this.a.ca = this.a.aR ^ this.a.ca;
        this.a.ca = this.a.Q | this.a.ca;
        this.a.ca = this.a.H ^ this.a.ca;
        this.a.H = this.a.A & (this.a.cj ^ -1);
        this.a.au = this.a.Q | this.a.H;
        this.a.au = this.a.bL ^ this.a.au;
        this.a.bk = this.a.H ^ this.a.bk;
        this.a.H = this.a.A & (this.a.bt ^ -1);
        this.a.bL = this.a.H & (this.a.Q ^ -1);
        this.a.bL = this.a.s ^ this.a.bL;
        this.a.r = this.a.H ^ this.a.r;
        this.a.H = this.a.A & (this.a.bu ^ -1);
        this.a.H = this.a.bu ^ this.a.H;
        this.a.H = this.a.H & (this.a.Q ^ -1);
        this.a.H = this.a.aS ^ this.a.H;
        this.a.aS = this.a.A & (this.a.I ^ -1);
        this.a.aS = this.a.bt ^ this.a.aS;
        this.a.ck = this.a.aS ^ this.a.ck;
        // Q's value from early in the method is read for the last time here and replaced by
        // scratch. Every Q mask above has to stay ahead of this line.
        this.a.Q = this.a.aS & (this.a.Q ^ -1);
        this.a.Q = this.a.M ^ this.a.Q;
        this.a.cv = this.a.aS ^ this.a.cv;
        this.a.aR = this.a.A & this.a.aR;
        this.a.aR = this.a.i ^ this.a.aR;
        this.a.bQ = this.a.aR ^ this.a.bQ;
        // aR, cr and i are reused as scratch from j, bl, bi and bE. Their earlier meanings in the
        // I/bu block have already been consumed.
        this.a.aR = this.a.j & (this.a.bl ^ -1);
        this.a.i = this.a.aR & this.a.bi;
        this.a.i = this.a.bE & this.a.i;
        this.a.i = this.a.cr ^ this.a.i;
        this.a.i = this.a.al | this.a.i;
        this.a.cr = this.a.j & this.a.aL;
        this.a.K = this.a.cr ^ this.a.K;
        this.a.K = this.a.K & this.a.bi;
        this.a.cr = this.a.j & (this.a.bl ^ -1);
        this.a.cr = this.a.ay ^ this.a.cr;
        this.a.ag = this.a.cr ^ this.a.ag;
        this.a.ag = this.a.bE & (this.a.ag ^ -1);
        this.a.ag = this.a.bf ^ this.a.ag;
        this.a.ag = this.a.al & this.a.ag;
        this.a.ag = this.a.bX ^ this.a.ag;
        // E receives its update only now, so every E mask earlier in the method used the incoming
        // E. The S/E splits that follow use the new E. With the low bits S = 1010 and E = 1100: ag
        // = 0110, bX = 1000, bf = 0010, cr before masking = 1110, ay = 0100, aS = 1000 and s =
        // 1110.
        this.a.E = this.a.ag ^ this.a.E;
        this.a.ag = this.a.S ^ this.a.E;
        this.a.bX = this.a.S & this.a.E;
        this.a.bf = this.a.S & (this.a.E ^ -1);
        this.a.cr = this.a.E | this.a.bf;
        this.a.cr = this.a.cr & (this.a.cx ^ -1);
        this.a.ay = this.a.E & (this.a.S ^ -1);
        this.a.aS = this.a.E & (this.a.ay ^ -1);
        this.a.M = this.a.aS & (this.a.cx ^ -1);
        this.a.bt = this.a.cx | this.a.aS;
        this.a.s = this.a.S | this.a.E;
        this.a.bh = this.a.E ^ -1;
        this.a.ar = this.a.bl | this.a.j;
        this.a.ar = this.a.C ^ this.a.ar;
        this.a.C = this.a.bi | this.a.ar;
        this.a.C = this.a.aR ^ this.a.C;
        this.a.C = this.a.bE & this.a.C;
        this.a.C = this.a.bD ^ this.a.C;
        this.a.i = this.a.C ^ this.a.i;
        // O keeps its previous contents XORed with the i chain. Its complement goes into i, and O
        // itself masks several terms in the c block.
        this.a.O = this.a.i ^ this.a.O;
        this.a.i = this.a.O ^ -1;
        this.a.K = this.a.ar ^ this.a.K;
        this.a.K = this.a.bE & this.a.K;
        this.a.cc = this.a.ar ^ this.a.cc;
        this.a.K = this.a.cc ^ this.a.K;
        this.a.K = this.a.K & (this.a.al ^ -1);
        this.a.K = this.a.J ^ this.a.K;
        // m is updated from the K chain. It is then split against u as u AND NOT m, m XOR u, m AND
        // NOT u, (m AND NOT u) OR u, and u AND m.
        this.a.m = this.a.K ^ this.a.m;
        this.a.K = this.a.u & (this.a.m ^ -1);
        this.a.J = this.a.K & (this.a.bs ^ -1);
        this.a.cc = this.a.m ^ this.a.u;
        this.a.ar = this.a.m & (this.a.u ^ -1);
        this.a.C = this.a.ar | this.a.u;
        this.a.bD = this.a.m ^ -1;
        this.a.aR = this.a.u & this.a.m;
        // Reads U as rebuilt above from M and C. U is overwritten as scratch in the aj block
        // shortly after.
        this.a.aN = this.a.U ^ this.a.aN;
        this.a.aQ = this.a.aN ^ this.a.aQ;
        this.a.aQ = this.a.ac & this.a.aQ;
        this.a.aQ = this.a.av ^ this.a.aQ;
        // aj keeps its previous contents XORed with the aQ term. It then selects bits from aW, N,
        // cp, cE, bV, bS, bG, aD, h, bZ, bg, aY and b, and F, p and x shape the selected terms.
        this.a.aj = this.a.aQ ^ this.a.aj;
        this.a.aQ = this.a.aj & (this.a.aW ^ -1);
        this.a.aQ = this.a.bG ^ this.a.aQ;
        this.a.av = this.a.aj & (this.a.N ^ -1);
        this.a.av = this.a.b ^ this.a.av;
        this.a.av = this.a.av & (this.a.p ^ -1);
        this.a.av = this.a.aD ^ this.a.av;
        this.a.aN = this.a.aj & (this.a.N ^ -1);
        this.a.aN = this.a.N ^ this.a.aN;
        this.a.aN = this.a.F | this.a.aN;
        this.a.U = this.a.aj & this.a.bG;
        this.a.U = this.a.N ^ this.a.U;
        this.a.aU = this.a.aj & this.a.cp;
        this.a.aU = this.a.bZ ^ this.a.aU;
        this.a.bj = this.a.aU ^ this.a.bj;
        this.a.aU = this.a.aj & (this.a.bG ^ -1);
        this.a.aU = this.a.b ^ this.a.aU;
        this.a.aq = this.a.aj & this.a.cp;
        this.a.aN = this.a.aq ^ this.a.aN;
        this.a.aN = this.a.x & this.a.aN;
        this.a.aq = this.a.aj & (this.a.cE ^ -1);
        this.a.aq = this.a.p | this.a.aq;
        this.a.aq = this.a.U ^ this.a.aq;
        this.a.U = this.a.aj & (this.a.aW ^ -1);
        this.a.U = this.a.bZ ^ this.a.U;
        this.a.n = this.a.aj & this.a.cp;
        this.a.n = this.a.aW ^ this.a.n;
        this.a.n = this.a.F | this.a.n;
        this.a.bV = this.a.aj & (this.a.bV ^ -1);
        this.a.bV = this.a.bA ^ this.a.bV;
        // cd is updated through aj. It is then split against aI, y and S to build g, by, bW, aB,
        // ah, q, bH, d, cD and aC. These results meet G near the end.
        this.a.cd = this.a.bV ^ this.a.cd;
        this.a.bV = this.a.cd & this.a.aI;
        this.a.bV = this.a.bV & (this.a.y ^ -1);
        this.a.bV = this.a.aI ^ this.a.bV;
        this.a.g = this.a.bV ^ this.a.g;
        this.a.bA = this.a.aI & (this.a.cd ^ -1);
        this.a.bA = this.a.bA & (this.a.y ^ -1);
        this.a.bA = this.a.aI ^ this.a.bA;
        this.a.bH = this.a.cd & (this.a.aI ^ -1);
        this.a.bm = this.a.bH & (this.a.y ^ -1);
        this.a.bm = this.a.bH ^ this.a.bm;
        this.a.by = this.a.bm ^ this.a.by;
        this.a.bm = this.a.y | this.a.bH;
        this.a.bm = this.a.aI ^ this.a.bm;
        this.a.bH = this.a.y | this.a.bH;
        this.a.aB = this.a.cd | this.a.aI;
        this.a.aB = this.a.aB ^ this.a.y;
        this.a.aB = this.a.aB & this.a.S;
        this.a.bc = this.a.cd & (this.a.y ^ -1);
        this.a.bc = this.a.aI ^ this.a.bc;
        this.a.bW = this.a.S | this.a.bc;
        this.a.bW = this.a.bV ^ this.a.bW;
        this.a.bV = this.a.bc & (this.a.S ^ -1);
        this.a.bV = this.a.aI ^ this.a.bV;
        this.a.aB = this.a.bc ^ this.a.aB;
        this.a.bc = this.a.cd ^ -1;
        this.a.aC = this.a.cd ^ this.a.aI;
        this.a.cD = this.a.aC ^ this.a.cD;
        this.a.ah = this.a.S | this.a.cD;
        this.a.ah = this.a.bH ^ this.a.ah;
        this.a.cD = this.a.cD & (this.a.S ^ -1);
        this.a.bH = this.a.y | this.a.aC;
        this.a.bH = this.a.cd ^ this.a.bH;
        this.a.q = this.a.S | this.a.bH;
        this.a.q = this.a.aI ^ this.a.q;
        this.a.bH = this.a.S | this.a.bH;
        this.a.bH = this.a.bm ^ this.a.bH;
        this.a.bm = this.a.y | this.a.aC;
        this.a.bm = this.a.aI ^ this.a.bm;
        // aI's incoming value is read for the last time in the terms above. It is reused here and
        // is combined with G near the end.
        this.a.aI = this.a.bm & (this.a.S ^ -1);
        this.a.aI = this.a.bm ^ this.a.aI;
        this.a.bm = this.a.aC ^ this.a.y;
        this.a.d = this.a.bm ^ this.a.d;
        this.a.bm = this.a.aC & (this.a.y ^ -1);
        this.a.bm = this.a.cd ^ this.a.bm;
        this.a.cD = this.a.bm ^ this.a.cD;
        this.a.aC = this.a.aC & this.a.S;
        this.a.aC = this.a.ao ^ this.a.aC;
        this.a.cd = this.a.cd & (this.a.S ^ -1);
        this.a.cd = this.a.bA ^ this.a.cd;
        this.a.bS = this.a.aj & (this.a.bS ^ -1);
        this.a.bS = this.a.cq ^ this.a.bS;
        // c keeps its previous contents XORed with the bS term. It then drives the largest block,
        // split against y, bF, bx, bT, bb, k and O. Several intermediate fields are reused many
        // times, so each read depends on its exact position.
        this.a.c = this.a.bS ^ this.a.c;
        this.a.bS = this.a.bb & this.a.c;
        this.a.bS = this.a.af ^ this.a.bS;
        this.a.cq = this.a.bF & this.a.c;
        this.a.aX = this.a.c | this.a.aX;
        this.a.aX = this.a.bo ^ this.a.aX;
        this.a.bA = this.a.c & (this.a.y ^ -1);
        this.a.ao = this.a.bA ^ this.a.bF;
        this.a.bm = this.a.bF & this.a.bA;
        this.a.bm = this.a.bA ^ this.a.bm;
        this.a.bm = this.a.bm & this.a.bT;
        this.a.bA = this.a.bx & (this.a.c ^ -1);
        this.a.bA = this.a.bJ ^ this.a.bA;
        this.a.ax = this.a.c | this.a.at;
        this.a.ax = this.a.k & (this.a.ax ^ -1);
        this.a.ct = this.a.ct ^ this.a.c;
        this.a.ba = this.a.ct ^ this.a.ba;
        this.a.ba = this.a.k & (this.a.ba ^ -1);
        this.a.ba = this.a.bS ^ this.a.ba;
        this.a.bS = this.a.c | this.a.bx;
        this.a.bS = this.a.bx ^ this.a.bS;
        this.a.bR = this.a.bS ^ this.a.bR;
        this.a.bR = this.a.k & this.a.bR;
        // ct is c OR y here. It is reduced to ct AND NOT y further down, and later rebuilt from bF
        // and c, so each read sees a different value.
        this.a.ct = this.a.c | this.a.y;
        this.a.cn = this.a.bF & (this.a.ct ^ -1);
        this.a.cn = this.a.ct ^ this.a.cn;
        this.a.cn = this.a.bT | this.a.cn;
        this.a.bm = this.a.ct ^ this.a.bm;
        this.a.bq = this.a.bF & this.a.ct;
        this.a.aZ = this.a.bT | this.a.ct;
        this.a.z = this.a.bF & this.a.ct;
        this.a.z = this.a.y ^ this.a.z;
        this.a.cn = this.a.z ^ this.a.cn;
        this.a.cn = this.a.cn & (this.a.O ^ -1);
        this.a.ct = this.a.ct & (this.a.y ^ -1);
        this.a.z = this.a.bo & (this.a.c ^ -1);
        this.a.z = this.a.af ^ this.a.z;
        this.a.bP = this.a.bb & (this.a.z ^ -1);
        this.a.az = this.a.bb & this.a.z;
        this.a.bd = this.a.c ^ -1;
        this.a.cG = this.a.c | this.a.bx;
        this.a.cG = this.a.at ^ this.a.cG;
        this.a.cG = this.a.bb & this.a.cG;
        this.a.cG = this.a.aX ^ this.a.cG;
        this.a.aX = this.a.c | this.a.bF;
        this.a.aX = this.a.bx ^ this.a.aX;
        this.a.co = this.a.bb & (this.a.aX ^ -1);
        this.a.ak = this.a.y & (this.a.c ^ -1);
        this.a.cH = this.a.bF & this.a.ak;
        this.a.cH = this.a.cH & (this.a.bT ^ -1);
        this.a.cI = this.a.bT | this.a.ak;
        this.a.cI = this.a.ao ^ this.a.cI;
        this.a.ao = this.a.bF & this.a.ak;
        this.a.ak = this.a.ak & this.a.bT;
        this.a.cJ = this.a.bJ & (this.a.c ^ -1);
        this.a.cJ = this.a.k & (this.a.cJ ^ -1);
        this.a.cK = this.a.c ^ this.a.y;
        this.a.cL = this.a.cK & (this.a.bT ^ -1);
        this.a.cM = this.a.bF & (this.a.cK ^ -1);
        this.a.cM = this.a.y ^ this.a.cM;
        this.a.ak = this.a.cM ^ this.a.ak;
        this.a.ak = this.a.O | this.a.ak;
        this.a.ak = this.a.bm ^ this.a.ak;
        this.a.ao = this.a.cK ^ this.a.ao;
        this.a.cL = this.a.ao ^ this.a.cL;
        this.a.cL = this.a.cL & (this.a.O ^ -1);
        this.a.ao = this.a.bx & (this.a.c ^ -1);
        this.a.ao = this.a.af ^ this.a.ao;
        this.a.ao = this.a.bb & this.a.ao;
        this.a.ao = this.a.z ^ this.a.ao;
        this.a.ax = this.a.ao ^ this.a.ax;
        this.a.ax = this.a.I | this.a.ax;
        this.a.af = this.a.af & (this.a.c ^ -1);
        this.a.az = this.a.af ^ this.a.az;
        this.a.at = this.a.c | this.a.at;
        this.a.at = this.a.bF ^ this.a.at;
        this.a.ao = this.a.at | this.a.bb;
        this.a.ao = this.a.z ^ this.a.ao;
        this.a.cJ = this.a.ao ^ this.a.cJ;
        this.a.ax = this.a.cJ ^ this.a.ax;
        // T keeps its previous contents XORed with ax, which combines the k-masked cJ term with
        // the I-masked branch.
        this.a.T = this.a.ax ^ this.a.T;
        this.a.bP = this.a.at ^ this.a.bP;
        this.a.bx = this.a.bx & (this.a.c ^ -1);
        this.a.bx = this.a.bF ^ this.a.bx;
        this.a.co = this.a.bx ^ this.a.co;
        this.a.bx = this.a.bx & (this.a.bb ^ -1);
        this.a.bx = this.a.aX ^ this.a.bx;
        this.a.bR = this.a.bx ^ this.a.bR;
        this.a.bR = this.a.I | this.a.bR;
        this.a.bx = this.a.c & this.a.y;
        this.a.aX = this.a.bT | this.a.bx;
        this.a.aX = this.a.t ^ this.a.aX;
        this.a.aX = this.a.O | this.a.aX;
        this.a.bq = this.a.bx ^ this.a.bq;
        this.a.t = this.a.bF & this.a.bx;
        this.a.at = this.a.O | this.a.t;
        this.a.aX = this.a.t ^ this.a.aX;
        this.a.t = this.a.bF & (this.a.bx ^ -1);
        this.a.t = this.a.c ^ this.a.t;
        this.a.t = this.a.t & (this.a.bT ^ -1);
        this.a.t = this.a.bq ^ this.a.t;
        this.a.bq = this.a.bF & (this.a.bx ^ -1);
        this.a.bq = this.a.bT | this.a.bq;
        this.a.bq = this.a.cK ^ this.a.bq;
        this.a.at = this.a.bq ^ this.a.at;
        this.a.cq = this.a.bx ^ this.a.cq;
        this.a.bq = this.a.bF & (this.a.bx ^ -1);
        this.a.bq = this.a.y ^ this.a.bq;
        this.a.cH = this.a.bq ^ this.a.cH;
        this.a.cH = this.a.cH & (this.a.O ^ -1);
        this.a.cH = this.a.cI ^ this.a.cH;
        this.a.bx = this.a.y & (this.a.bx ^ -1);
        this.a.bx = this.a.bF & (this.a.bx ^ -1);
        this.a.bx = this.a.ct ^ this.a.bx;
        this.a.bx = this.a.bT & (this.a.bx ^ -1);
        this.a.ct = this.a.bF & this.a.c;
        this.a.ct = this.a.c ^ this.a.ct;
        this.a.ct = this.a.ct & (this.a.bT ^ -1);
        this.a.ct = this.a.cq ^ this.a.ct;
        this.a.cq = this.a.bF & (this.a.c ^ -1);
        this.a.cq = this.a.bF ^ this.a.cq;
        this.a.y = this.a.cq & (this.a.bb ^ -1);
        this.a.y = this.a.bS ^ this.a.y;
        this.a.y = this.a.k & (this.a.y ^ -1);
        this.a.y = this.a.cG ^ this.a.y;
        this.a.bR = this.a.y ^ this.a.bR;
        // N still holds its incoming value here. Its last read comes in the b term below, after
        // which N is rewritten as scratch for the Y update.
        this.a.bR = this.a.bR ^ this.a.N;
        this.a.cq = this.a.bb & this.a.cq;
        this.a.cq = this.a.bA ^ this.a.cq;
        this.a.cq = this.a.k & this.a.cq;
        this.a.cq = this.a.co ^ this.a.cq;
        this.a.cq = this.a.cq & (this.a.I ^ -1);
        this.a.cq = this.a.ba ^ this.a.cq;
        // ae becomes the complement of (cq XOR ae), so a bit is 1 exactly where cq and the old ae
        // agreed. Example with the low bits cq = 1100 and ae = 1010: the XOR is 0110, and its
        // complement ends in 1001.
        this.a.ae = this.a.cq ^ this.a.ae;
        this.a.ae = this.a.ae ^ -1;
        this.a.bo = this.a.bo & (this.a.c ^ -1);
        this.a.bo = this.a.A ^ this.a.bo;
        this.a.bY = this.a.bo ^ this.a.bY;
        this.a.bY = this.a.k & (this.a.bY ^ -1);
        this.a.bY = this.a.bP ^ this.a.bY;
        this.a.bP = this.a.bF & this.a.c;
        this.a.bP = this.a.cK ^ this.a.bP;
        this.a.bx = this.a.bP ^ this.a.bx;
        this.a.cn = this.a.bx ^ this.a.cn;
        this.a.aZ = this.a.bP ^ this.a.aZ;
        this.a.aZ = this.a.aZ & (this.a.O ^ -1);
        this.a.aZ = this.a.ct ^ this.a.aZ;
        this.a.bT = this.a.bP & (this.a.bT ^ -1);
        this.a.bT = this.a.cM ^ this.a.bT;
        this.a.bT = this.a.O | this.a.bT;
        this.a.bT = this.a.t ^ this.a.bT;
        this.a.c = this.a.bJ ^ this.a.c;
        this.a.c = this.a.bb & (this.a.c ^ -1);
        this.a.c = this.a.af ^ this.a.c;
        this.a.c = this.a.k & this.a.c;
        this.a.c = this.a.az ^ this.a.c;
        this.a.c = this.a.I | this.a.c;
        this.a.c = this.a.bY ^ this.a.c;
        // bE receives its update here from the c chain. All earlier bE masks in the j block used
        // its incoming value.
        this.a.bE = this.a.c ^ this.a.bE;
        this.a.bG = this.a.aj & (this.a.bG ^ -1);
        this.a.aD = this.a.aj & (this.a.aD ^ -1);
        this.a.aD = this.a.h ^ this.a.aD;
        this.a.aD = this.a.F | this.a.aD;
        this.a.aD = this.a.aU ^ this.a.aD;
        this.a.aD = this.a.x & (this.a.aD ^ -1);
        this.a.aU = this.a.aj & (this.a.h ^ -1);
        this.a.c = this.a.aU & (this.a.p ^ -1);
        this.a.c = this.a.aj ^ this.a.c;
        this.a.n = this.a.c ^ this.a.n;
        this.a.n = this.a.x & (this.a.n ^ -1);
        this.a.aU = this.a.p | this.a.aU;
        this.a.b = this.a.aj & this.a.b;
        this.a.b = this.a.N ^ this.a.b;
        this.a.b = this.a.b & this.a.p;
        this.a.N = this.a.aj & (this.a.bZ ^ -1);
        this.a.N = this.a.h ^ this.a.N;
        this.a.N = this.a.p | this.a.N;
        this.a.N = this.a.aQ ^ this.a.N;
        this.a.N = this.a.F | this.a.N;
        this.a.N = this.a.aq ^ this.a.N;
        this.a.aD = this.a.N ^ this.a.aD;
        // Y is updated from aD and N, and aD stores its complement. The Y OR … masks in the e
        // block read this Y, before Y is reused as scratch in the ac block.
        this.a.Y = this.a.aD ^ this.a.Y;
        this.a.aD = this.a.Y ^ -1;
        this.a.bZ = this.a.bZ ^ this.a.aj;
        this.a.aU = this.a.bZ ^ this.a.aU;
        this.a.bg = this.a.aj & (this.a.bg ^ -1);
        this.a.bg = this.a.aA ^ this.a.bg;
        // w is updated from bg through aj. It then selects cF, aM, W, bv, aH, ch, aw and bI, and
        // the new E masks the selected results before they update ad, D, bi and Z.
        this.a.w = this.a.bg ^ this.a.w;
        this.a.cF = this.a.w & (this.a.cF ^ -1);
        this.a.cF = this.a.bM ^ this.a.cF;
        this.a.aM = this.a.w & (this.a.aM ^ -1);
        this.a.aM = this.a.aO ^ this.a.aM;
        this.a.aM = this.a.E & this.a.aM;
        this.a.W = this.a.w & this.a.W;
        this.a.W = this.a.bw ^ this.a.W;
        this.a.aM = this.a.W ^ this.a.aM;
        this.a.ad = this.a.aM ^ this.a.ad;
        this.a.ad = this.a.ad ^ -1;
        this.a.bv = this.a.w & this.a.bv;
        this.a.bv = this.a.bp ^ this.a.bv;
        this.a.aH = this.a.w & this.a.aH;
        this.a.aH = this.a.R ^ this.a.aH;
        this.a.aH = this.a.E & (this.a.aH ^ -1);
        this.a.aH = this.a.cF ^ this.a.aH;
        this.a.D = this.a.aH ^ this.a.D;
        this.a.ch = this.a.w & (this.a.ch ^ -1);
        this.a.ch = this.a.cy ^ this.a.ch;
        this.a.aw = this.a.w & (this.a.aw ^ -1);
        this.a.aw = this.a.ai ^ this.a.aw;
        this.a.aw = this.a.aw & this.a.E;
        this.a.aw = this.a.ch ^ this.a.aw;
        this.a.bi = this.a.aw ^ this.a.bi;
        this.a.bI = this.a.w & this.a.bI;
        this.a.bI = this.a.bB ^ this.a.bI;
        this.a.bI = this.a.E & (this.a.bI ^ -1);
        this.a.bI = this.a.bv ^ this.a.bI;
        this.a.Z = this.a.bI ^ this.a.Z;
        this.a.Z = this.a.Z ^ -1;
        this.a.aY = this.a.aj & this.a.aY;
        this.a.aY = this.a.B ^ this.a.aY;
        // e is updated from aY. It then selects ca, r, bk, bO, aV, bL, cz and cB, and Y masks
        // those before they update h, cf, V and v.
        this.a.e = this.a.aY ^ this.a.e;
        this.a.ca = this.a.e & (this.a.ca ^ -1);
        this.a.ca = this.a.au ^ this.a.ca;
        this.a.r = this.a.e & this.a.r;
        this.a.r = this.a.Q ^ this.a.r;
        this.a.r = this.a.Y | this.a.r;
        this.a.bk = this.a.e & (this.a.bk ^ -1);
        this.a.bk = this.a.bQ ^ this.a.bk;
        this.a.bk = this.a.bk & (this.a.Y ^ -1);
        this.a.bO = this.a.e & (this.a.bO ^ -1);
        this.a.bO = this.a.cv ^ this.a.bO;
        this.a.r = this.a.bO ^ this.a.r;
        this.a.h = this.a.r ^ this.a.h;
        this.a.h = this.a.h ^ -1;
        this.a.aV = this.a.e & (this.a.aV ^ -1);
        this.a.aV = this.a.H ^ this.a.aV;
        this.a.bL = this.a.e & this.a.bL;
        this.a.bL = this.a.cj ^ this.a.bL;
        this.a.bL = this.a.Y | this.a.bL;
        this.a.bL = this.a.ca ^ this.a.bL;
        this.a.cf = this.a.bL ^ this.a.cf;
        this.a.cf = this.a.cf ^ -1;
        this.a.cz = this.a.e & (this.a.cz ^ -1);
        this.a.cz = this.a.a ^ this.a.cz;
        this.a.bk = this.a.cz ^ this.a.bk;
        this.a.V = this.a.bk ^ this.a.V;
        this.a.cB = this.a.e & this.a.cB;
        this.a.cB = this.a.ck ^ this.a.cB;
        this.a.cB = this.a.Y | this.a.cB;
        this.a.cB = this.a.aV ^ this.a.cB;
        this.a.v = this.a.cB ^ this.a.v;
        this.a.cB = this.a.aj & (this.a.aW ^ -1);
        this.a.cB = this.a.aW ^ this.a.cB;
        this.a.cu = this.a.cB ^ this.a.cu;
        this.a.cu = this.a.cu & (this.a.F ^ -1);
        this.a.cu = this.a.av ^ this.a.cu;
        this.a.cu = this.a.x & (this.a.cu ^ -1);
        this.a.b = this.a.cB ^ this.a.b;
        this.a.b = this.a.F | this.a.b;
        this.a.b = this.a.bj ^ this.a.b;
        this.a.cu = this.a.b ^ this.a.cu;
        // ac is updated from the cu chain built from aj. It is then split against S, E, ay, bf and
        // s, and cx, ci and X gate the pieces before they reach Y, cb, j, br and bz.
        this.a.ac = this.a.cu ^ this.a.ac;
        this.a.cu = this.a.S ^ this.a.ac;
        this.a.b = this.a.ac | this.a.s;
        this.a.b = this.a.ag ^ this.a.b;
        this.a.b = this.a.cx | this.a.b;
        this.a.bj = this.a.ac | this.a.E;
        this.a.bj = this.a.ag ^ this.a.bj;
        this.a.M = this.a.bj ^ this.a.M;
        this.a.bj = this.a.ay & (this.a.ac ^ -1);
        this.a.cr = this.a.bj ^ this.a.cr;
        this.a.cr = this.a.ci | this.a.cr;
        this.a.av = this.a.ac | this.a.ay;
        this.a.av = this.a.E ^ this.a.av;
        this.a.aW = this.a.ag & (this.a.ac ^ -1);
        this.a.s = this.a.ac | this.a.s;
        this.a.s = this.a.S ^ this.a.s;
        this.a.aV = this.a.cx | this.a.s;
        this.a.cb = this.a.s ^ this.a.cb;
        this.a.cb = this.a.ci | this.a.cb;
        // Y's value from the aj block has already been read by the e block. Y now becomes scratch
        // built from bX, ac, cx and ci, and later receives b as well.
        this.a.Y = this.a.bX & (this.a.ac ^ -1);
        this.a.Y = this.a.Y & (this.a.cx ^ -1);
        this.a.Y = this.a.ci | this.a.Y;
        this.a.ck = this.a.ac | this.a.E;
        this.a.ck = this.a.aS ^ this.a.ck;
        this.a.aS = this.a.ay & (this.a.ac ^ -1);
        this.a.aS = this.a.ay ^ this.a.aS;
        this.a.aS = this.a.cx | this.a.aS;
        this.a.bk = this.a.E & (this.a.ac ^ -1);
        this.a.aS = this.a.bk ^ this.a.aS;
        this.a.bk = this.a.ac | this.a.E;
        this.a.bk = this.a.E ^ this.a.bk;
        this.a.bk = this.a.bk & (this.a.cx ^ -1);
        this.a.bk = this.a.aW ^ this.a.bk;
        this.a.aW = this.a.bf & (this.a.ac ^ -1);
        this.a.aW = this.a.bf ^ this.a.aW;
        this.a.cz = this.a.cx | this.a.aW;
        this.a.cz = this.a.cu ^ this.a.cz;
        this.a.cu = this.a.S & (this.a.ac ^ -1);
        this.a.cu = this.a.E ^ this.a.cu;
        this.a.b = this.a.cu ^ this.a.b;
        this.a.Y = this.a.b ^ this.a.Y;
        this.a.cu = this.a.cx & this.a.cu;
        this.a.cu = this.a.bj ^ this.a.cu;
        this.a.cb = this.a.cu ^ this.a.cb;
        this.a.cb = this.a.cb & (this.a.X ^ -1);
        // S is read once more here, then reused as scratch, and finally ends as the complement of
        // ac. All masks that need S's earlier value appear above.
        this.a.S = this.a.ac | this.a.S;
        this.a.S = this.a.ay ^ this.a.S;
        this.a.aV = this.a.S ^ this.a.aV;
        this.a.S = this.a.ac | this.a.ay;
        this.a.S = this.a.S & (this.a.cx ^ -1);
        this.a.S = this.a.s ^ this.a.S;
        this.a.S = this.a.ci | this.a.S;
        this.a.S = this.a.bk ^ this.a.S;
        this.a.cb = this.a.S ^ this.a.cb;
        // cb ends as the complement of (S XOR the masked cb chain XOR aj).
        this.a.cb = this.a.cb ^ this.a.aj;
        this.a.cb = this.a.cb ^ -1;
        this.a.S = this.a.ac ^ -1;
        this.a.bk = this.a.ay & (this.a.ac ^ -1);
        this.a.bk = this.a.bX ^ this.a.bk;
        this.a.bX = this.a.cx | this.a.bk;
        this.a.bX = this.a.aW ^ this.a.bX;
        this.a.bX = this.a.bX & (this.a.ci ^ -1);
        this.a.bX = this.a.M ^ this.a.bX;
        this.a.bk = this.a.bk & (this.a.cx ^ -1);
        this.a.bk = this.a.ck ^ this.a.bk;
        this.a.bk = this.a.bk & (this.a.ci ^ -1);
        this.a.bk = this.a.cz ^ this.a.bk;
        this.a.cz = this.a.bf & (this.a.ac ^ -1);
        this.a.cz = this.a.ag ^ this.a.cz;
        this.a.cg = this.a.cz ^ this.a.cg;
        this.a.cg = this.a.ci | this.a.cg;
        this.a.cg = this.a.aS ^ this.a.cg;
        this.a.cg = this.a.X | this.a.cg;
        this.a.cg = this.a.bX ^ this.a.cg;
        // j is updated a second time in this call. Its earlier update fed the j/aL block, and this
        // one combines the X-gated cg chain.
        this.a.j = this.a.cg ^ this.a.j;
        this.a.cx = this.a.cz & (this.a.cx ^ -1);
        this.a.cx = this.a.av ^ this.a.cx;
        this.a.cr = this.a.cx ^ this.a.cr;
        this.a.cr = this.a.cr & (this.a.X ^ -1);
        this.a.cr = this.a.bk ^ this.a.cr;
        // br is likewise updated a second time, after its earlier value drove the br block.
        this.a.br = this.a.cr ^ this.a.br;
        this.a.ay = this.a.ac | this.a.ay;
        this.a.ay = this.a.bf ^ this.a.ay;
        this.a.bt = this.a.ay ^ this.a.bt;
        this.a.bt = this.a.bt & (this.a.ci ^ -1);
        this.a.bt = this.a.aV ^ this.a.bt;
        this.a.bt = this.a.X | this.a.bt;
        this.a.bt = this.a.Y ^ this.a.bt;
        this.a.bz = this.a.bt ^ this.a.bz;
        this.a.bz = this.a.bz ^ -1;
        this.a.cB = this.a.p | this.a.cB;
        this.a.cB = this.a.cB & (this.a.F ^ -1);
        this.a.cB = this.a.aU ^ this.a.cB;
        this.a.n = this.a.cB ^ this.a.n;
        // G is updated from n. It then selects cL, bH, bW, cd, aZ, aI, ah, ak, q, bV and aX, and
        // those results update L, aL, aF, bH, P, ap, aG and aX.
        this.a.G = this.a.n ^ this.a.G;
        this.a.cL = this.a.G | this.a.cL;
        this.a.cL = this.a.bT ^ this.a.cL;
        this.a.L = this.a.cL ^ this.a.L;
        this.a.bH = this.a.G & (this.a.bH ^ -1);
        this.a.bH = this.a.g ^ this.a.bH;
        this.a.bH = this.a.ci & (this.a.bH ^ -1);
        this.a.bW = this.a.G & this.a.bW;
        this.a.bW = this.a.aB ^ this.a.bW;
        this.a.bW = this.a.bW & (this.a.ci ^ -1);
        this.a.cd = this.a.G & this.a.cd;
        this.a.cd = this.a.ci | this.a.cd;
        this.a.aZ = this.a.aZ | this.a.G;
        this.a.aZ = this.a.cn ^ this.a.aZ;
        this.a.aL = this.a.aZ ^ this.a.aL;
        this.a.aI = this.a.G & (this.a.aI ^ -1);
        this.a.aI = this.a.d ^ this.a.aI;
        this.a.bW = this.a.aI ^ this.a.bW;
        this.a.aF = this.a.bW ^ this.a.aF;
        this.a.aF = this.a.aF ^ -1;
        this.a.bH = this.a.aI ^ this.a.bH;
        // bH ends as the complement of (aI XOR bH XOR F). F still holds its incoming value here,
        // because F is rewritten only in the cp block below.
        this.a.bH = this.a.bH ^ this.a.F;
        this.a.bH = this.a.bH ^ -1;
        this.a.ah = this.a.G & this.a.ah;
        this.a.ah = this.a.cD ^ this.a.ah;
        this.a.cd = this.a.ah ^ this.a.cd;
        this.a.P = this.a.cd ^ this.a.P;
        this.a.ak = this.a.ak & (this.a.G ^ -1);
        this.a.ak = this.a.cH ^ this.a.ak;
        this.a.ap = this.a.ak ^ this.a.ap;
        this.a.q = this.a.G & (this.a.q ^ -1);
        this.a.q = this.a.by ^ this.a.q;
        this.a.ci = this.a.q & (this.a.ci ^ -1);
        this.a.bV = this.a.G & (this.a.bV ^ -1);
        this.a.bV = this.a.aC ^ this.a.bV;
        this.a.ci = this.a.bV ^ this.a.ci;
        this.a.aG = this.a.ci ^ this.a.aG;
        this.a.aX = this.a.aX & (this.a.G ^ -1);
        this.a.aX = this.a.at ^ this.a.aX;
        this.a.aX = this.a.aX ^ this.a.p;
        this.a.aX = this.a.aX ^ -1;
        this.a.cp = this.a.aj & this.a.cp;
        this.a.cp = this.a.cE ^ this.a.cp;
        // F is overwritten from cE and its own incoming value, then combined with cp. It feeds the
        // aN term that updates bK.
        this.a.cE = this.a.cp & (this.a.p ^ -1);
        this.a.cE = this.a.bG ^ this.a.cE;
        this.a.F = this.a.cE & (this.a.F ^ -1);
        this.a.cp = this.a.p | this.a.cp;
        this.a.cp = this.a.U ^ this.a.cp;
        this.a.F = this.a.cp ^ this.a.F;
        this.a.aN = this.a.F ^ this.a.aN;
        // bK is updated from aN. It is then split against be, aP, bs, u, m and cc, and e and bC
        // act as masks.
        this.a.bK = this.a.aN ^ this.a.bK;
        this.a.aN = this.a.be & (this.a.bK ^ -1);
        this.a.aR = this.a.aR & (this.a.bK ^ -1);
        this.a.aR = this.a.u ^ this.a.aR;
        this.a.aR = this.a.aR & this.a.bs;
        this.a.F = this.a.aP & this.a.bK;
        this.a.cp = this.a.F & (this.a.bs ^ -1);
        this.a.cp = this.a.be & this.a.cp;
        this.a.cp = this.a.bC & (this.a.cp ^ -1);
        this.a.U = this.a.C & (this.a.bK ^ -1);
        this.a.U = this.a.u ^ this.a.U;
        this.a.p = this.a.bs | this.a.bK;
        this.a.cE = this.a.p & (this.a.be ^ -1);
        this.a.p = this.a.p | this.a.be;
        this.a.bG = this.a.u & (this.a.bK ^ -1);
        this.a.bG = this.a.ar ^ this.a.bG;
        this.a.bG = this.a.bs & (this.a.bG ^ -1);
        this.a.aj = this.a.m & (this.a.bK ^ -1);
        this.a.aj = this.a.u ^ this.a.aj;
        this.a.aj = this.a.bs | this.a.aj;
        this.a.aj = this.a.cc ^ this.a.aj;
        this.a.aj = this.a.e & (this.a.aj ^ -1);
        this.a.at = this.a.bK | this.a.u;
        this.a.at = this.a.cc ^ this.a.at;
        this.a.ci = this.a.at & (this.a.bs ^ -1);
        this.a.ci = this.a.U ^ this.a.ci;
        this.a.aR = this.a.at ^ this.a.aR;
        this.a.aj = this.a.aR ^ this.a.aj;
        this.a.aR = this.a.aP & (this.a.bK ^ -1);
        this.a.at = this.a.aR & (this.a.bs ^ -1);
        this.a.at = this.a.F ^ this.a.at;
        this.a.aN = this.a.at ^ this.a.aN;
        this.a.at = this.a.be & this.a.aR;
        this.a.U = this.a.aR & (this.a.bs ^ -1);
        this.a.cC = this.a.U ^ this.a.cC;
        this.a.cC = this.a.bC & this.a.cC;
        this.a.cC = this.a.cE ^ this.a.cC;
        this.a.cC = this.a.cC & (this.a.am ^ -1);
        this.a.aR = this.a.aR ^ this.a.bs;
        this.a.aR = this.a.aR ^ this.a.be;
        this.a.cE = this.a.bK | this.a.cc;
        this.a.cE = this.a.u ^ this.a.cE;
        this.a.U = this.a.bK | this.a.u;
        this.a.U = this.a.K ^ this.a.U;
        this.a.U = this.a.U & (this.a.bs ^ -1);
        this.a.bV = this.a.bK | this.a.m;
        this.a.bV = this.a.u ^ this.a.bV;
        this.a.bV = this.a.bs & (this.a.bV ^ -1);
        this.a.bV = this.a.cc ^ this.a.bV;
        this.a.bV = this.a.e & this.a.bV;
        this.a.aC = this.a.bK & (this.a.bs ^ -1);
        this.a.aC = this.a.F ^ this.a.aC;
        this.a.K = this.a.K & (this.a.bK ^ -1);
        this.a.K = this.a.bs | this.a.K;
        this.a.K = this.a.cE ^ this.a.K;
        this.a.bV = this.a.K ^ this.a.bV;
        this.a.cc = this.a.bK | this.a.cc;
        this.a.cc = this.a.m ^ this.a.cc;
        this.a.U = this.a.cc ^ this.a.U;
        this.a.U = this.a.e & this.a.U;
        this.a.U = this.a.ci ^ this.a.U;
        // bu splits U two ways, AND and OR. Each result is XORed with aj, and the two results
        // update l and aT.
        this.a.ci = this.a.U & this.a.bu;
        this.a.ci = this.a.aj ^ this.a.ci;
        this.a.l = this.a.ci ^ this.a.l;
        this.a.U = this.a.bu | this.a.U;
        this.a.U = this.a.aj ^ this.a.U;
        this.a.aT = this.a.U ^ this.a.aT;
        this.a.bG = this.a.cc ^ this.a.bG;
        this.a.bG = this.a.e & (this.a.bG ^ -1);
        this.a.cc = this.a.bs | this.a.bK;
        // U is reused one last time to hold the complement of the updated bK.
        this.a.U = this.a.bK ^ -1;
    }
}
